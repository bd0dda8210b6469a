/*
 * A product inside a shipment, OrderDeliver.childs, tying order item, goods, product, depot and
 * delivery ids to the shipped quantity.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderProduct {

    @Expose
    public int Id;
    @Expose
    public String BarCode;
    @Expose
    public String Name;
    @Expose
    public double Quantity;
    @Expose
    public int GoodsId;
    @Expose
    public int ProductId;
    @Expose
    public int OrderItemId;
    @Expose
    public int OrderId;
    @Expose
    public int DeliveryId;
    @Expose
    public int DepotId;
    @Expose
    public String SpecValue;
    /**
     * Per-batch breakdown of this product's quantity.
     */
    @Expose
    public List<OrderGoods> childs;
}
