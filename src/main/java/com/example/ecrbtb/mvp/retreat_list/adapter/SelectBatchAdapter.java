/*
 * Each SendBatch gets one row with a counter capped at that batch's Stock, and every counter
 * change is written straight back into the batch's BatchCount field. The chosen quantities live on
 * the data objects, not on the views. So getSelectedBatchCount and getSelectedSendBatch can read
 * them from mData after the user edits, and a rebound row restores its value from BatchCount.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CounterView;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchAdapter extends BaseQuickAdapter<SendBatch, BaseViewHolder> {
    private String mType;

    public SelectBatchAdapter(Context context, int layoutResId, List<SendBatch> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SendBatch item) {
        helper.setText(R.id.tv_batch, item.Id == -1 ? "--" : item.BatchNumber);
        helper.setText(R.id.tv_stock,MoneyUtil.convertQuantityFormat(item.Stock));
        CounterView counterView = helper.getView(R.id.batch_quantity);
        counterView.setMinValue(0d);
        counterView.setType(mType);
        counterView.setBatchNumber(0d);
        counterView.setMaxValue(item.Stock);
        counterView.setRadixValue(1);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String type, double number, double radix) {
                // With the radix fixed at 1, the stored count equals the counter value; e.g.
                // number 3 gives BatchCount 3.0.
                item.BatchCount = number * radix;
            }

            @Override
            public String getUnitPrice(double number, double radix) {
                return null;
            }

            @Override
            public boolean checkCanChange() {
                // A batch whose Stock is 0 or below refuses any change.
                return item.Stock>0;
            }
        });
        counterView.setCountValue(item.BatchCount > 0 ? item.BatchCount : 0);
    }

    public int getSelectedBatchCount(){
        int totalCount=0;
        for (SendBatch item:mData){
            // The compound assignment casts each partial sum back to int, so counts 1.5 and 1.5
            // give (int)1.5 = 1 and then (int)2.5 = 2.
            totalCount += item.BatchCount;
        }
        return totalCount;
    }

    public List<SendBatch> getSelectedSendBatch(){
        List<SendBatch> selectedSendBatch=new ArrayList<>();
        for (SendBatch item:mData) {
            // Only batches with a positive count are returned, and they are the same objects the
            // adapter holds.
            if (item.BatchCount>0) {
                selectedSendBatch.add(item);
            }
        }
        return selectedSendBatch;
    }
}
