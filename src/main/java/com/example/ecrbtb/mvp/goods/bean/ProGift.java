/*
 * Plain Gson data holder for a product entry linked to another product through PriProductId,
 * carrying several stock figures, sales price, quantity, barcode and display fields. When Gson is
 * built to exclude unannotated fields, only these @Expose fields are read or written.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

public class ProGift {
    @Expose
    public double SafeStock;
    @Expose
    public String BarCode;
    @Expose
    public String DefaultPic;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int IsShow;
    @Expose
    public int PriProductId;
    @Expose
    public double Quantity;
    @Expose
    public double SalesPrice;
    @Expose
    public int GoodsId;
    @Expose
    public double RealStock;
    @Expose
    public int ProductId;
    @Expose
    public String Name;
    @Expose
    public double VirtualStock;
    @Expose
    public double Stock;
}
