/*
 * Callbacks an order item row uses to open product detail and price itself.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface IOrderItemListener {
    void onStartProductDetail(OrderItem orderItem);

    String getOrderItemPrice(OrderItem orderItem);
}
