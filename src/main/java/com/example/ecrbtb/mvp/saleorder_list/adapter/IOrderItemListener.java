/*
 * Host hooks for OrderItemAdapter that supply price text, decide whether shipped counts show, and
 * receive row taps.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface IOrderItemListener {
    String getOrderItemPrice(OrderItem product);

    boolean isShowShippedCount();

    void onStartProductDetail(OrderItem product);
}
