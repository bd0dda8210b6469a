/*
 * Binds each DealingPay row with its odd number, a type label and three money columns. Type picks
 * the label and the single column that shows Amount, and the other columns show zero. A Type other
 * than 0, 1 or 2 is labelled 订单, yet all three columns show zero.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class DealingDetailAdapter extends BaseQuickAdapter<DealingPay, BaseViewHolder> {
    public DealingDetailAdapter(Context context, int layoutResId, List<DealingPay> data) {
        super(layoutResId, data);
        // The two-argument base constructor takes no context, so it is stored here.
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DealingPay data) {
        helper.setText(R.id.tv_oddNumber, StringUtils.isEmpty(data.OddNumber) ? "" : data.OddNumber);
        // Only 1 and 2 get their own labels; every other value, including 0, falls through to 订单.
        if (data.Type == 1) {
            helper.setText(R.id.tv_type, "预存款");
        } else if (data.Type == 2) {
            helper.setText(R.id.tv_type, "退款单");
        } else {
            helper.setText(R.id.tv_type, "订单");
        }
        // Example: Type 2 with Amount 80 shows ¥0 receivable, ¥0 advance and ¥80 payable.
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(data.Type == 0 ? data.Amount : 0));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(data.Type == 1 ? data.Amount : 0));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(data.Type == 2 ? data.Amount : 0));
    }

}
