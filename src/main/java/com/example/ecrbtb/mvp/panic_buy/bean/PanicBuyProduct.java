/*
 * Gson model for one panic-buy item as the server lists it. When Gson is set to require @Expose,
 * only the annotated fields are read. The adapter reads the display fields and the two status
 * fields, IsStart and PanicStatus, and rewrites those two in place when a countdown finishes.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PanicBuyProduct {
    @Expose
    public int Id;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int Reorder;
    @Expose
    public String Title;
    @Expose
    public String Info;
    @Expose
    public double Price;
    @Expose
    public double CostPrice;
    @Expose
    public String StartTime;
    @Expose
    public String EndTime;
    @Expose
    public double Quantity;
    @Expose
    public double BuyQuantity;
    @Expose
    public String Unit;
    @Expose
    public String Description;
    @Expose
    public int ProductId;
    @Expose
    public String ProductName;
    @Expose
    public String ImgSrc;
    //0，已结束；-1，已抢光
    @Expose
    public int PanicStatus;
    //1，已开始；其他，未开始
    @Expose
    public int IsStart;
    @Expose
    public int Status;
    @Expose
    public String Remark;
    @Expose
    public String AddTime;
    @Expose
    public List<PanicBuyGoods> PanicGoods;
}
