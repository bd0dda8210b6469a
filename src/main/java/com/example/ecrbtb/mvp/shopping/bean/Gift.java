/*
 * Gson model of one gift item: goods and product ids, codes, unit, sale price, stock figures,
 * quantity to give, name, picture and PriProductId. Unlike most beans in this package, it does not
 * implement Parcelable.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

/**
 * 赠品
 */

public class Gift  {
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int ProductId;
    @Expose
    public String GoodsCode;
    @Expose
    public String BarCode;
    @Expose
    public int GoodsId;
    @Expose
    public String Unit;
    @Expose
    public double SalesPrice;
    @Expose
    public double VirtualStock;
    @Expose
    public String SpecValue;            //规格
    @Expose
    public double RealStock;          //实际库存
    @Expose
    public double Stock;                //库存
    @Expose
    public double SafeStock;
    @Expose
    public double Quantity;           //数量
    @Expose
    public String Name;
    @Expose
    public String DefaultPic;
    @Expose
    public int PriProductId;
}
