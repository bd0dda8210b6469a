/*
 * Binds a flat list into a grouped supplier order list in which each order appears as a header
 * row, its item rows and a footer row, chosen by item type 0, 1 or 2. The header turns an order's
 * Status, PayStatus and PayTypeId into a colored status label. The footer shows totals and reveals
 * action buttons only for orders whose IsAlone is 1. Prices and permission checks come from the
 * ISupplierOrderListener set through setSupplierOrderListener, which item and footer rows call
 * directly, so it must be set before they are bound. Clicks are forwarded to it only when it is
 * set.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class SupplierOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Host callbacks; while this is null, every click handler below does nothing.
     */
    private ISupplierOrderListener supplierOrderListener;

    /**
     * The list must hold SupplierOrder entries for type 0, OrderItem for type 1 and Order for type
     * 2, in display order, because convert casts each entry by its view type.
     */
    public SupplierOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        // 0: header, 1: item, 2: footer
        addItemType(0, R.layout.item_supplier_order_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }


    public void setSupplierOrderListener(ISupplierOrderListener supplierOrderListener) {
        this.supplierOrderListener = supplierOrderListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                // The embedded Order supplies every header field.
                final SupplierOrder supplierOrder = (SupplierOrder) item;
                final Order order = supplierOrder.Order;
                // The cancel reason shows only while CancelStatus is 0, the same state in which
                // the footer offers audit-cancel.
                helper.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                helper.setText(R.id.tv_cancelreason, order.CancelReason);
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                helper.setVisible(R.id.tv_distribution, false);
                //待付款
                if ((order.PayStatus == 0 || order.PayStatus == 3) && order.PayTypeId != 1 && order.Status != 8 && order.Status > 0) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else {
                    //待提交
                    if (order.Status == 0) {
                        helper.setText(R.id.tv_status, "待提交");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    }
                    //待确认
                    else if (order.Status == 3) {
                        helper.setText(R.id.tv_status, "待确认");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    }
                    //待打印
                    else if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        helper.setText(R.id.tv_status, "待打印");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    }
                    //待发货
                    else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        helper.setText(R.id.tv_status, "待发货");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    }
                    //待收货
                    else if (order.Status == 6) {
                        helper.setText(R.id.tv_status, "待收货");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    }
                    //已完成
                    else if (order.Status == 7) {
                        helper.setText(R.id.tv_status, "已完成");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                    }
                    //已作废
                    else if (order.Status == 8) {
                        helper.setText(R.id.tv_status, "已作废");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    }
                    //部分发货
                    else if (order.Status == 10) {
                        helper.setText(R.id.tv_status, "部分发货");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else {
                        // Statuses without a branch here, such as 1, 2 or 9 once the payment test
                        // has failed, get an empty label.
                        helper.setText(R.id.tv_status, "");
                    }
                }
                helper.setText(R.id.tv_user_name, order.UserName);
                helper.setText(R.id.tv_source_name, order.SourceName);
                // Tapping the header opens the order detail through the host.
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onStartDetail(supplierOrder.Order);
                        }
                    }
                });
                break;
            case 1:
                // Item rows read their price text from the host, and tapping one opens the detail
                // of the order the item points back to.
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView simpleView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(simpleView, orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, orderItem.Name);
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderItemPrice(orderItem));
                String spec = "";
                // Spec values that are empty or the placeholders 无, - or the text null show as
                // blank.
                if (!StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") && !orderItem.SpecValue.equals("null")) {
                    spec = orderItem.SpecValue;
                }
                helper.setText(R.id.tv_spec, spec);
                // Shows the auxiliary quantity and unit, and adds the base quantity in brackets
                // only when AuxRate exceeds 1. For example AuxQty 2 box, AuxRate 12 and Quantity
                // 24 pcs give X2box(24pcs), with the numbers as convertQuantityFormat renders
                // them.
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + (orderItem.AuxRate > 1 ? "(" + MoneyUtil.convertQuantityFormat(orderItem.Quantity) + orderItem.Unit + ")" : ""));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });

                break;
            case 2:
                // Footer entries are the Order itself; they show the add time, the product count
                // and the total price text from the host.
                final Order neworder = (Order) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(neworder.AddTime));
                helper.setText(R.id.tv_quantity, "共" + MoneyUtil.convertQuantityFormat(neworder.ProductNum) + "件货品");
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderPrice(neworder));
                // Every button and their container are hidden on each bind because rows are
                // recycled and the checks below only switch views on. An order whose IsAlone is
                // not 1 keeps them all hidden.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_audit_cancel, false);
                helper.setVisible(R.id.btn_update, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);
                helper.setVisible(R.id.btn_stop_delivery,false);

                //独立运行
                if(neworder.IsAlone == 1) {
                    //已发货的订单-补录发货
                    if ((neworder.Status == 4 || neworder.Status == 5 || neworder.Status == 10) && (neworder.PayStatus == 1 || neworder.PayTypeId == 1) && neworder.CancelStatus != 0 && supplierOrderListener.checkAuthority("订单处理", "256")) {
                        // Record-delivery needs Status 4, 5 or 10, PayStatus 1 or PayTypeId 1, no
                        // pending cancellation, and host permission code 256 under 订单处理.
                        helper.setVisible(R.id.layout_order_btn, true);
                        //用于补录部分发货单
                        helper.setVisible(R.id.btn_delivery, true);
                    }

                    // Cancel appears for unpaid orders up to Status 5, and edit appears only when
                    // OrderTypeId is also 0. These checks are independent, so several buttons can
                    // show at once.
                    if (neworder.Status <= 5 && neworder.PayStatus == 0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cancel, true);//取消
                        if (neworder.OrderTypeId == 0) {
                            helper.setVisible(R.id.btn_update, true);//修改
                        }
                    }

                    //待收款的订单-确认收款
                    if (neworder.PayStatus == 0 && neworder.PayTypeId != 3 && neworder.Status > 3 && neworder.Status < 8 && neworder.Payables > 0 && supplierOrderListener.checkAuthority("订单处理", "1024")) {
                        // Collect-payment needs PayStatus 0, PayTypeId other than 3, Status 4 to
                        // 7, positive Payables and permission code 1024. For example Status 6 with
                        // Payables 50 qualifies and also shows the receiving button below.
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cashier, true);
                    }

                    //等待收货的order-确认收货
                    if (neworder.Status == 6) {
                        // Status 6 alone is enough for confirm-receiving, with no permission
                        // check.
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_receiving, true);
                    }

                   //已付款待结案的订单
                   if (neworder.Proprietor == 2 && neworder.IsAlone == 1 && neworder.PayStatus == 2) {
                      // Close-account needs Proprietor 2 and PayStatus 2; the IsAlone test repeats
                      // the enclosing one.
                      helper.setVisible(R.id.layout_order_btn, true);
                      helper.setVisible(R.id.btn_account, true);
                   }

                    //存在待处理的作废单，显示
                    if (neworder.CancelStatus == 0) {
                       // Audit-cancel pairs with the cancel reason that the header shows for
                       // CancelStatus 0.
                       helper.setVisible(R.id.layout_order_btn, true);
                       helper.setVisible(R.id.btn_audit_cancel, true);
                     }

                    //部分发货订单-完结订单
                    if (neworder.Status ==10){
                        // A partially shipped order, Status 10, can be closed out, and it may also
                        // show record-delivery from above.
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_stop_delivery, true);
                    }

                }

                // Listeners are attached to every button even while it is hidden. Each one
                // captures this row's order and does nothing without a host.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onCancelOrder(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_audit_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onAuditCancel(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onUpdateOrder(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onConfirmDelivery(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onConfirmReceiving(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onConfirmCashier(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_account, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onConfirmAccount(neworder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_stop_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(supplierOrderListener != null){
                            supplierOrderListener.onStopDelivery(neworder);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Counts entries of one view type, so 0 counts header entries and 1 counts item rows. It
     * returns 0 for a null or empty list.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> datas = getData();
        int count = 0;
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity data : datas) {
                if (data.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }

}
