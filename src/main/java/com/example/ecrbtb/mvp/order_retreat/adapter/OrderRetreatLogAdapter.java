/*
 * Binds each retreat log entry's processing info, time, operator and description directly into
 * four text views, with no formatting or conditions.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;

import java.util.List;

/**
 * 售后日志 适配器
 */

public class OrderRetreatLogAdapter extends BaseQuickAdapter<RetreatLog, BaseViewHolder> {
    public OrderRetreatLogAdapter(Context context, int layoutResId, List<RetreatLog> list) {
        super(layoutResId, list);
        // mContext is a BaseQuickAdapter field, set here from the constructor argument.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RetreatLog item) {
        helper.setText(R.id.tv_procInfo, item.ProcInfo);
        helper.setText(R.id.tv_proctime, item.ProcTime);
        helper.setText(R.id.tv_operator, item.Operator);
        helper.setText(R.id.tv_descs, item.Descs);
    }
}
