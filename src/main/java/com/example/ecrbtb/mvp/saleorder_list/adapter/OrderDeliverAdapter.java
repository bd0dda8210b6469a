/*
 * Shows an order's shipments as one flat list that mixes delivery header rows with product rows,
 * picking each row's layout from the item's type. Header rows show the shipment number, status,
 * times and courier, and pass the tapped delivery to the IOrderDeliverListener for tracking.
 * Product rows show barcode, name, spec, batch and quantity.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class OrderDeliverAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Must equal the type each MultiItemEntity reports, because convert casts by type: type 0 has
     * to be an OrderDeliver and type 1 a DeliverProduct.
     */
    public static final int TYPE_ORDER_DELIVER = 0;
    public static final int TYPE_ORDER_DELIVER_PRODUCT = 1;

    private IOrderDeliverListener mListener;

    public OrderDeliverAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_ORDER_DELIVER, R.layout.item_order_delivery);
        addItemType(TYPE_ORDER_DELIVER_PRODUCT, R.layout.item_order_delivery_product);
    }

    public void setOrderDeliverListener(IOrderDeliverListener orderDeliverListener) {
        this.mListener = orderDeliverListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_DELIVER:
                final OrderDeliver orderDeliver = (OrderDeliver) item;
                helper.setText(R.id.delivery_no, orderDeliver.OddNumber);
                // Status 0 shows as awaiting receipt, and every other value shows as received.
                helper.setText(R.id.delivery_status, orderDeliver.Status == 0 ? "待收货" : "已收货");
                helper.setText(R.id.delivery_time, orderDeliver.DeliveryTime);
                helper.setText(R.id.receive_time, orderDeliver.UpTime);
                helper.setText(R.id.courier_company, orderDeliver.LogisticsName);
                helper.setText(R.id.courier_number, orderDeliver.LogisticsOdd);
                helper.setOnClickListener(R.id.logistics_tracking, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onStartLogistic(orderDeliver);
                    }
                });
                break;
            case TYPE_ORDER_DELIVER_PRODUCT:
                DeliverProduct deliverProduct = (DeliverProduct) item;
                // Both an empty value and the literal text "null" from the data show as blank.
                helper.setText(R.id.delivery_barcode, !StringUtils.isEmpty(deliverProduct.BarCode)
                        && !deliverProduct.BarCode.equals("null") ? deliverProduct.BarCode : "");
                helper.setText(R.id.delivery_product, !StringUtils.isEmpty(deliverProduct.Name)
                        && !deliverProduct.Name.equals("null") ? deliverProduct.Name : "");
                helper.setText(R.id.delivery_spec, StringUtils.isEmpty(deliverProduct.SpecValue)
                        || deliverProduct.SpecValue.equals("无")
                        || deliverProduct.SpecValue.equals("-")
                        || deliverProduct.SpecValue.equals("null") ? "" : deliverProduct.SpecValue);
                // With no batch number the batch row is hidden and its text cleared, so a recycled
                // row shows no stale value.
                if (TextUtils.isEmpty(deliverProduct.BatchNumber)) {
                    helper.setText(R.id.delivery_batch, "");
                    helper.setVisible(R.id.layout_batch, false);
                } else {
                    helper.setText(R.id.delivery_batch, deliverProduct.BatchNumber);
                    helper.setVisible(R.id.layout_batch, true);
                }
                // Concatenation with "" gives Java's default string form of Quantity, not the
                // MoneyUtil quantity format.
                helper.setText(R.id.delivery_quantity, "" + deliverProduct.Quantity);
                break;
        }
    }
}
