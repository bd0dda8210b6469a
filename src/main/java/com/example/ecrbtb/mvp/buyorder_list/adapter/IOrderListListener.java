/*
 * Callbacks an order-list adapter uses to ask its host for formatted prices and each order's check
 * state, and to hand off user actions on an order such as cancel, pay, confirm receipt, buy again,
 * comment or return.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface IOrderListListener {
    String getOrderItemPrice(OrderItem orderItem);
    String getOrderPrice(Order order);

    boolean isCheckOrder(Order order);
    void checkOrder(Order order, boolean isChecked);

    void onStartDetail(Order order);
    void cancelOrder(Order order);
    void immediatelyPay(Order order);
    void confirmReceiving(Order order);
    void againBuy(Order order);
    void openComment(Order order);
    void retreatApply(Order order);
}
