/*
 * Lists candidate batches with their stock and a counter per row. Counter changes write the chosen
 * amount into that SendBatch's BatchCount, which getSelectedBatchCount totals and
 * getSelectedSendBatch filters on. setType must come before binding for the counters to get the
 * type.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.widget.CounterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择批次 适配器
 */

public class SelectBatchAdapter extends BaseQuickAdapter<SendBatch, BaseViewHolder> {
    private String mType;

    public SelectBatchAdapter(Context context, int layoutResId, List<SendBatch> list) {
        super(layoutResId, list);
        mContext = context;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SendBatch item) {
        helper.setText(R.id.tv_batch, (item.Id == -1)?"--":item.BatchNumber);
        helper.setText(R.id.tv_stock, String.valueOf(item.Stock));

        CounterView counterView = (CounterView) helper.getView(R.id.batch_quantity);
        // Each counter runs from 0 up to the batch's Stock in steps of 1.
        counterView.setMinValue(0);
        counterView.setType(mType);
        counterView.setBatchNumber(0);
        counterView.setMaxValue(item.Stock);
        counterView.setRadixValue(1);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String type, double curRadix, double totalCount) {
                // Stores radix times count; with radix 1 a count of 3 stores 3.
                item.BatchCount = curRadix * totalCount;
            }

            @Override
            public String getUnitPrice(double curCount, double totalCount) {
                return null;
            }

            @Override
            public boolean checkCanChange() {
                // Rows with no stock refuse changes.
                return item.Stock > 0;
            }
        });
        // Restores the stored count when a recycled row is bound again, so choices survive
        // scrolling.
        counterView.setCountValue((item.BatchCount > 0) ? item.BatchCount : 0);
    }

    public int getSelectedBatchCount() {
        int count = 0;
        for (SendBatch item : getData()) {
            // The compound assignment casts back to int on each step; e.g. counts 1.5 then 2.5
            // give 1, then 3.
            count += item.BatchCount;
        }
        return count;
    }

    public List<SendBatch> getSelectedSendBatch() {
        List<SendBatch> sendBatch = new ArrayList<>();
        for (SendBatch item : getData()) {
            // Returns a new list holding only batches with a positive count.
            if (item.BatchCount > 0)
                sendBatch.add(item);
        }
        return sendBatch;
    }
}
