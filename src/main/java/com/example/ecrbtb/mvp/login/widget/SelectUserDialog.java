/*
 * Lets the user pick one merchant account from a list of User entries, shown by name in a
 * scrolling list. The caller passes the list to the constructor and registers an
 * OnSelectorListener; tapping a row reports that User to the listener and then closes the dialog.
 * Touches outside the dialog do not cancel it.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.utils.DensityUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectUserDialog extends BaseDialog<SelectUserDialog> {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * The initial empty list is replaced by the constructor argument, which must not be null
     * because onCreateView reads its size.
     */
    private List<User> mUsers = new ArrayList<>();

    private OnSelectorListener mListener;

    public SelectUserDialog(Context context, List<User> users){
        super(context);
        mUsers = users;

        setCanceledOnTouchOutside(false);
        // The dialog takes 0.8 of the width.
        widthScale(0.8f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_user, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvTitle.setText("请选择进货商家");
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);

        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 20, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));

        mAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_select_user, mUsers) {
            @Override
            protected void convert(BaseViewHolder helper, final User item) {
                helper.setText(R.id.tv_name, item.Name);
                // The listener is told before the dialog closes; with no listener set, a tap only
                // closes the dialog.
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            mListener.OnSelectedUser(item);
                        }
                        SelectUserDialog.this.dismiss();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        // The height grows by 60 per user and is fixed at 240 above four users, so longer lists
        // scroll: 3 users give 180, 4 give 240, 10 also give 240, and an empty list gives 0.
        if(mUsers.size()>4){
            lp.height = DensityUtil.dip2px(mContext, 240);
        }else{
            lp.height = DensityUtil.dip2px(mContext, mUsers.size()*60);
        }
        mRecyclerView.setLayoutParams(lp);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Can be set any time before a row is tapped, because the click handler reads mListener at tap
     * time.
     */
    public void setOnSelectorListener(OnSelectorListener listener){
        mListener = listener;
    }

    /**
     * 回调函数
     */
    public interface OnSelectorListener{
        void OnSelectedUser(User user);
    }
}
