/*
 * Binds order lines into rows with image, name, price, spec, ordered quantity and shipped
 * quantity. Price text, shipped-count visibility and row taps are delegated to an
 * IOrderItemListener. The listener is read on every bind for price and visibility, so it must be
 * set before the first bind; only the tap handler checks it for null.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class OrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

    private IOrderItemListener mListener;

    public OrderItemAdapter(Context context, int layoutResId, List<OrderItem> data) {
        super(layoutResId, data);
        // Stored in the base adapter's mContext, which convert uses for dp conversion.
        mContext = context;
    }

    public void setOrderItemListener(IOrderItemListener orderItemListener) {
        this.mListener = orderItemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderItem item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.OrderItemName);
        helper.setText(R.id.tv_price, mListener.getOrderItemPrice(item));
        // Placeholder spec values "无", "-" and the literal text "null" are blanked.
        helper.setText(R.id.tv_spec, StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无") || item.SpecValue.equals("-") || item.SpecValue.equals("null") ? "" : item.SpecValue);
        // For example, AuxQty 3 with AuxRate 6 and Quantity 18 shows "X3" + AuxUnit + "(18" + Unit
        // + ")". With a rate of 1 or less, only the auxiliary part shows.
        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.AuxQty) + item.AuxUnit + (item.AuxRate > 1 ? "(" + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit + ")" : ""));
        helper.setText(R.id.tv_dispatch_count, "已发：" + MoneyUtil.convertQuantityFormat(item.SippingQuantity) + item.Unit);
        // The shipped text is always filled in, but shown only when the host says so.
        helper.setVisible(R.id.tv_dispatch_count, mListener.isShowShippedCount());
        // The spec view is made visible even when its text is blank.
        helper.setVisible(R.id.tv_spec, true);
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStartProductDetail(item);
                }
            }
        });
    }
}
