/*
 * Binds each retreat logistics entry as a receipt block. The title depends on IsTaken, and the
 * address text depends on the retreat status set through setRetreatStatus.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;

import java.util.List;

/**
 * 售后物流 适配器
 */

public class OrderRetreatLogisticAdapter extends BaseQuickAdapter<RetreatLogistic, BaseViewHolder> {
    /**
     * Holds 0 until setRetreatStatus is called, which picks the plain-address branch.
     */
    private int retreatStatus;

    public OrderRetreatLogisticAdapter(Context context, int layoutResId, List<RetreatLogistic> list) {
        super(layoutResId, list);
        mContext = context;
    }

    public void setRetreatStatus(int status) {
        retreatStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RetreatLogistic item) {
        // IsTaken above 0 gives the merchant-receipt title; 0 or less gives the buyer-receipt
        // title.
        helper.setText(R.id.tv_title_receipt, ((item.IsTaken > 0) ? "商家收货" : "买家收货") + "信息");
        // From status 20 the address is prefixed with LogisticsName and OddNumber whenever the
        // name is non-empty; an empty name leaves only TakeAddress.
        if (retreatStatus >= 20) {
            helper.setText(R.id.tv_receipt_address, (!TextUtils.isEmpty(item.LogisticsName) ? item.LogisticsName + " " + item.OddNumber + " " : "") + item.TakeAddress);
        } else {
            helper.setText(R.id.tv_receipt_address, item.TakeAddress);
        }
    }
}
