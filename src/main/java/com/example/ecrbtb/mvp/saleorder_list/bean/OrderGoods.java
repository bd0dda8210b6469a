/*
 * A batch-level share of a shipped product: batch number and quantity, linked by DispatchItemId.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderGoods {

    @Expose
    public int Id;
    @Expose
    public int DispatchItemId;
    @Expose
    public String BatchNumber;
    @Expose
    public double Quantity;
    @Expose
    public int GoodsId;
    @Expose
    public int ProductId;
}
