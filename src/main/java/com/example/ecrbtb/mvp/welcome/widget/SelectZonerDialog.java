/*
 * Shows a modal list of zoners, one row per entry, and reports the tapped one through
 * OnSelectorListener. A row is accepted only when both its PC_Url and H5_Url are non-empty;
 * otherwise the listener gets a message and the dialog stays open. The list height is fixed when
 * the view is built, from the number of entries passed to the constructor.
 */
package com.example.ecrbtb.mvp.welcome.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.utils.DensityUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectZonerDialog extends BaseDialog<SelectZonerDialog> {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;

    private OnSelectorListener mListener;
    private List<Zoner> mZoners = new ArrayList<>();
    private BaseQuickAdapter mAdapter;

    public interface OnSelectorListener {
        void OnSelectedZoner(Zoner zoner);

        void ShowMessage(String msg);
    }

    /**
     * The given list is used directly as the adapter's data and must not be null, since
     * onCreateView calls size() on it. Neither back nor an outside touch cancels the dialog, and
     * it takes 80% of the screen width.
     */
    public SelectZonerDialog(Context context, List<Zoner> userList) {
        super(context);
        mZoners = userList;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        widthScale(0.8f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_user, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvTitle.setText("请选择所属运营商");
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        // 增加分割线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                20, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Zoner, BaseViewHolder>(R.layout.item_select_user, mZoners) {
            @Override
            protected void convert(BaseViewHolder helper, Zoner item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An invalid row only triggers ShowMessage. A valid one notifies the
                        // listener, if any, and then dismisses, so the dialog closes even when no
                        // listener is set.
                        if (TextUtils.isEmpty(item.PC_Url) || TextUtils.isEmpty(item.H5_Url)) {
                            if (mListener != null) {
                                mListener.ShowMessage("运营商url信息无效");
                            }
                        } else {
                            if (mListener != null) {
                                mListener.OnSelectedZoner(item);
                            }
                            dismiss();
                        }
                    }
                });
            }
        });
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        // Above four entries the height stays at 240, the height of four 60 rows, and the list
        // scrolls. For example, 3 entries give 180 and 0 entries give 0, each passed through
        // dip2px.
        if (mZoners.size() > 4) {
            lp.height = DensityUtil.dip2px(mContext, 240);
        } else {
            lp.height = DensityUtil.dip2px(mContext, mZoners.size() * 60);
        }
        mRecyclerView.setLayoutParams(lp);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public void setOnSelectorListener(OnSelectorListener listener) {
        mListener = listener;
    }
}
