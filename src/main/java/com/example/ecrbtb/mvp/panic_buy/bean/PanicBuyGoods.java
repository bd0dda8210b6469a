/*
 * Gson model for one goods entry inside a panic buy: its sale price, original price, stock, sold
 * amount and per-order quantity limits.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import com.google.gson.annotations.Expose;

public class PanicBuyGoods {
    @Expose
    public int Id;
    @Expose
    public int PanicId;
    @Expose
    public int GoodsId;
    @Expose
    public double Price;
    @Expose
    public double CostPrice;
    @Expose
    public double Quantity;
    @Expose
    public double BuyQuantity;
    @Expose
    public double MinQuantity;
    @Expose
    public double MaxQuantity;
}
