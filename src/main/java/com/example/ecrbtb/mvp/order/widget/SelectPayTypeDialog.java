/*
 * Shows the payment types passed to the constructor, highlighting the checked one by text colour
 * and background. A tap marks only that row as checked in the shared PayType objects, refreshes
 * the list and reports the position and item. The dialog stays open, so the host decides when to
 * dismiss. setUiBeforShow does nothing, because all state lives in the list.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式：选中项高亮，点选后交给监听者（由宿主关闭）
 */
public class SelectPayTypeDialog extends BottomBaseDialog<SelectPayTypeDialog> {

    private List<PayType> mPayTypes;
    private BaseQuickAdapter<PayType, BaseViewHolder> mAdapter;
    private OnSelectedListener mListener;

    public interface OnSelectedListener {
        void onSelectedListener(int position, PayType payType);
    }

    public SelectPayTypeDialog(Context context, List<PayType> payTypes, View animateView) {
        super(context, animateView);
        // Held by reference with no setter, so the caller's PayType objects carry the selection
        // and the list is fixed at construction.
        mPayTypes = payTypes != null ? payTypes : new ArrayList<PayType>();
        widthScale(1f);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_paytype, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new BaseQuickAdapter<PayType, BaseViewHolder>(R.layout.item_select_paymodel, mPayTypes) {
            @Override
            protected void convert(final BaseViewHolder helper, final PayType item) {
                Button payModelBtn = helper.getView(R.id.btn_paymodel);
                payModelBtn.setText(item.TypeName);
                // A checked row gets red text and the pressed background; other rows get dark text
                // and the normal one.
                payModelBtn.setTextColor(Color.parseColor(item.IsChecked ? "#ff4242" : "#393939"));
                payModelBtn.setBackgroundResource(item.IsChecked ? R.mipmap.ic_button_click_bg : R.mipmap.ic_button_bg);
                payModelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, so it matches the
                        // row's current place in the adapter.
                        int position = helper.getAdapterPosition();
                        // Exclusive selection: with three types, tapping index 1 leaves false,
                        // true, false.
                        for (int i = 0; i < mPayTypes.size(); i++) {
                            mPayTypes.get(i).IsChecked = (i == position);
                        }
                        // A full refresh is needed so that the previously checked row loses its
                        // highlight.
                        mAdapter.notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onSelectedListener(position, item);
                        }
                    }
                });
            }
        });
        inflate.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }
}
