/*
 * Callback contract that supplier order rows use to pass user actions on an Order back to their
 * host, and to ask the host for price text and whether a named function code is permitted.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ISupplierOrderListener {
    void onAuditCancel(Order order);

    void onCancelOrder(Order order);

    void onUpdateOrder(Order order);

    void onConfirmDelivery(Order order);

    void onConfirmReceiving(Order order);

    void onConfirmCashier(Order order);

    void onStartDetail(Order order);

    String getOrderPrice(Order order);

    String getOrderItemPrice(OrderItem orderItem);

    boolean checkAuthority(String funcName, String code);

    void onConfirmAccount(Order order);

    void onStopDelivery(Order order);
}
