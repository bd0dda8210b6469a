/*
 * Callbacks LongPurchaseAdapter uses to pass on reorder and detail taps and to get formatted price
 * text for items and whole orders.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ILongPurchaseListener {
    void onAgainBuy(Order order);

    void onStartDetail(Order order);

    String getOrderItemPrice(OrderItem item);

    String getOrderPrice(Order order);
}
