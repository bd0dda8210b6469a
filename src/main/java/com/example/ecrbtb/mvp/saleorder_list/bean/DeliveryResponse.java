/*
 * Payload for a shipping screen: batches, the lines to ship, buyer rows, depot choices, logistics
 * providers, related orders and two int flags.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DeliveryResponse {


    @Expose
    public List<SendBatch> Batchs;
    @Expose
    public int depotId;
    @Expose
    public List<DeliveryProduct> Data;
    /**
     * Named Order but holds OrderBuyer entries; the imported Order type is the element type of
     * Orders below.
     */
    @Expose
    public List<OrderBuyer> Order;
    @Expose
    public List<OrderDepot> depots;
    @Expose
    public List<Logistic> logistics;
    @Expose
    public List<Order> Orders;
    @Expose
    public int IsOpenBatchNumber;
    @Expose
    public int IsFull;
}
