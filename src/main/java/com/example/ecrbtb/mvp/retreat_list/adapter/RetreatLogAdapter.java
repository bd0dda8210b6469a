/*
 * Shows a retreat's processing log, one row per entry, copying its step info, time, operator and
 * description straight into text views without formatting.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;

import java.util.List;

public class RetreatLogAdapter extends BaseQuickAdapter<RetreatLog, BaseViewHolder> {

    public RetreatLogAdapter(Context context, int layoutResId, List<RetreatLog> data) {
        super(layoutResId, data);
        // Stores the context in the inherited mContext field, since the base constructor here
        // takes only the layout and data.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLog item) {
        helper.setText(R.id.tv_procInfo, item.ProcInfo);
        helper.setText(R.id.tv_proctime, item.ProcTime);
        helper.setText(R.id.tv_operator, item.Operator);
        helper.setText(R.id.tv_descs, item.Descs);
    }
}
