/*
 * Gson data holder for one specification value of a goods item, with ids, names, images and price.
 * Stock, SalesPrice, SalesIntegral, IsSelect and ShowType arrive as strings, so callers must parse
 * them before numeric use.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

public class SpecValue {
    @Expose
    public String GoodsDefaultPic;
    @Expose
    public String Value;
    @Expose
    public String DefaultPic;
    @Expose
    public int ValueId;
    @Expose
    public String Stock;
    @Expose
    public String IsSelect;
    @Expose
    public String Name;
    @Expose
    public String SalesIntegral;
    @Expose
    public int ProductId;
    @Expose
    public String SalesPrice;
    @Expose
    public int GoodsId;
    @Expose
    public String ShowType;
    @Expose
    public String ImagePath;
}
