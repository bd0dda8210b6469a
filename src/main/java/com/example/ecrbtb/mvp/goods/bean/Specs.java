/*
 * Plain JSON holder for one specification name and value of a product, with no persistence.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品规格
 */
public class Specs {
    @Expose
    public int Id;
    @Expose
    public int SpecId;
    @Expose
    public String SpecName;
    @Expose
    public String SpecValue_Text;
    @Expose
    public String ShowType;
}
