/*
 * One SKU of the product being saved, sent inside AddProduct.Goods with the same
 * exposed-fields-only JSON. SpecIds, SpecNames and SpecValue tie it to the chosen spec values, and
 * the PriceRule list carries its tier prices.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 货品: one SKU of a product being saved, one per combination of spec values.
 */
public class AddGoods {

    /**
     * 0 for a goods not saved yet; filled in from the save reply.
     */
    @Expose
    public int Id;

    /**
     * e.g. "Tea[Red,L]"
     */
    @Expose
    public String Name;

    @Expose
    public String BarCode;

    @Expose
    public double Weight;

    @Expose
    public double Cost;

    /**
     * 市场价
     */
    @Expose
    public double Price;

    @Expose
    public double SalesPrice;

    @Expose
    public int SalesIntegral;

    /**
     * 起订量, taken from the first tier
     */
    @Expose
    public double InitialQuantity;

    /**
     * 规格值ID, e.g. "3,7" in spec order
     */
    @Expose
    public String SpecIds;

    /**
     * 规格值, e.g. "Red,L"
     */
    @Expose
    public String SpecNames;

    @Expose
    public List<SpecValue> SpecValue;

    /**
     * Tier prices for this goods, in the same form StepPriceAdapter edits.
     */
    @Expose
    public List<PriceRule> PriceRule;
}
