/*
 * Binds order log entries into rows of operator, time, operation and remark, turning empty fields
 * into blank text.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class OrderLogAdapter extends BaseQuickAdapter<OrderLog, BaseViewHolder> {

    public OrderLogAdapter(Context context, int layoutResId, List<OrderLog> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderLog item) {
        helper.setText(R.id.operator, StringUtils.isEmpty(item.Operator) ? "" : item.Operator);
        helper.setText(R.id.operation_time, StringUtils.isEmpty(item.ProcTime) ? "" : item.ProcTime);
        helper.setText(R.id.operation_type, StringUtils.isEmpty(item.ProcInfo) ? "" : item.ProcInfo);
        // The remark goes through Html.fromHtml, so HTML tags in Descs are rendered as styling
        // instead of being shown literally.
        helper.setText(R.id.operation_remark, Html.fromHtml(StringUtils.isEmpty(item.Descs) ? "" : item.Descs));
    }
}
