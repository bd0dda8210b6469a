/*
 * One goods line of a return, giving goods name, quantity, weight, depot and receive time, linked
 * through RetreatId and OrderItemId.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

public class OrderRetreatGoods implements MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public int OrderItemId;
    @Expose
    public int GoodsId;
    @Expose
    public int RetreatId;
    @Expose
    public double Quantity;
    @Expose
    public int OrderId;
    @Expose
    public String ReceiveTime;
    @Expose
    public double Weight;
    @Expose
    public int DepotId;
    @Expose
    public String GoodsName;

    public OrderRetreatGoods() {

    }

    @Override
    public int getItemType() {
        // Type 1 gives this line its own layout beside OrderRetreat rows of type 0.
        return 1;
    }
}
