/*
 * Gson-exposed holder for two parallel lists, orders and their order items, from one reply.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单与订单明细分开返回的列表数据；明细按 OrderId/ParentId 归到订单下。
 */
public class OrderResponse {

    @Expose
    public List<Order> Order;

    @Expose
    public List<OrderItem> OrderItem;
}
