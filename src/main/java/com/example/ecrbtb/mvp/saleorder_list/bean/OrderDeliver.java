/*
 * One shipment of an order: dispatcher, delivery time, logistics name and LogisticsOdd, freight,
 * weight and depot, with its products in childs and childcount sent alongside them.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderDeliver implements MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public String Dispatcher;
    @Expose
    public String DeliveryTime;
    @Expose
    public String OddNumber;
    @Expose
    public double Freight;
    @Expose
    public String LogisticsName;
    @Expose
    public int Status;
    @Expose
    public int LogisticsId;
    @Expose
    public int MemberId;
    @Expose
    public String LogisticsOdd;
    @Expose
    public String UpTime;
    @Expose
    public double Weight;
    @Expose
    public int childcount;
    @Expose
    public int AdminId;
    @Expose
    public int DepotId;
    @Expose
    public List<OrderProduct> childs;

    @Override
    public int getItemType() {
        // Type 0 sets this row apart from rows of type 1 in the same multi-type adapter.
        return 0;
    }
}
