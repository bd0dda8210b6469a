/*
 * Host callbacks for a sale-order list that handle order actions such as cancel, cashier
 * confirmation, price adjustment, receipt and delivery confirmation, and that supply price text
 * for orders and order items.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ISaleOrderListener {

    void onStartDetail(Order bean);

    void onCancelOrder(Order order);

    void onConfirmCashier(Order order);

    void onAdjustPrice(Order order);

    void onConfirmReceive(Order order);

    String getOrderPrice(Order order);

    String getOrderItemPrice(OrderItem orderItem);

    void onAuditCancel(Order order);

    void onConfirmDelivery(Order order);
}
