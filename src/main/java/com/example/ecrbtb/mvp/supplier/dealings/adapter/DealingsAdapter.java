/*
 * Binds Dealings summary rows with the display name, the net balance coloured by sign and the
 * three amounts it is computed from. Clicks on each row's fl_item frame are forwarded to an
 * optional MyItemClickListener, together with the row's current adapter position. The listener is
 * read when the click happens, not when the row is bound.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class DealingsAdapter extends BaseQuickAdapter<Dealings, BaseViewHolder> {

    /**
     * Optional; while null, row clicks do nothing.
     */
    private MyItemClickListener mListener;

    public DealingsAdapter(Context context, int layoutResId, List<Dealings> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Dealings data) {
        // Falls back to UserName when Name is empty.
        helper.setText(R.id.tv_name, StringUtils.isEmpty(data.Name) ? data.UserName : data.Name);
        //往来总金额   应收款-预存款-应付款
        double balance = data.ReceivableAmount - data.Balance - data.PayableAmount;
        // Example: receivable 200, prepaid 300 and payable 0 give a balance of -100, shown in red;
        // zero and above are shown in green.
        helper.setText(R.id.tv_dealings_amount, "¥" +
                MoneyUtil.formatBigDecimalByRoundHalfUp(balance));
        helper.setTextColor(R.id.tv_dealings_amount, mContext.getResources().getColor(balance >=
                0 ? R.color.text_green : R.color.text_red));
        helper.setText(R.id.tv_receivable, "¥" +
                MoneyUtil.formatBigDecimalByRoundHalfUp(data.ReceivableAmount));
        helper.setText(R.id.tv_advance, "¥" +
                MoneyUtil.formatBigDecimalByRoundHalfUp(data.Balance));
        helper.setText(R.id.tv_payable, "¥" +
                MoneyUtil.formatBigDecimalByRoundHalfUp(data.PayableAmount));
        // The position is read when the click happens, so it reflects moves since binding and can
        // be RecyclerView.NO_POSITION (-1) for a row that is being removed.
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Can be set at any time, even after rows are bound, because the click handler reads the field
     * on each click.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
