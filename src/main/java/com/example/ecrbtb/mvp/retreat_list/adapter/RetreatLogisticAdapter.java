/*
 * Shows receiving information for each logistics entry of a retreat; the retreat's status, set
 * from outside, decides whether the carrier name and tracking number precede the address.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;

import java.util.List;

public class RetreatLogisticAdapter extends BaseQuickAdapter<RetreatLogistic, BaseViewHolder> {
    /**
     * Status of the owning retreat, 0 until setRetreatStatus is called; must be set before binding
     * for carrier details to appear.
     */
    private int retreatStatus;

    public RetreatLogisticAdapter(Context context, int layoutResId, List<RetreatLogistic> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setRetreatStatus(int status) {
        retreatStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLogistic item) {
        // A positive IsTaken picks the seller title, zero or less the buyer title.
        helper.setText(R.id.tv_title_receipt, (item.IsTaken > 0 ? "卖家收货" : "买家收货") + "信息");
        if (retreatStatus >= 20) {
            // At status 20 or above, a non-empty LogisticsName adds the carrier and OddNumber
            // before the address; without a name only the address shows.
            helper.setText(R.id.tv_receipt_address, (!TextUtils.isEmpty(item.LogisticsName) ? item.LogisticsName + " " + item.OddNumber + " " : "") + item.TakeAddress);
        } else {
            helper.setText(R.id.tv_receipt_address, item.TakeAddress);
        }
    }
}
