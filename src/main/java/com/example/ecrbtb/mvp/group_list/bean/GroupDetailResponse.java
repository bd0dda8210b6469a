/*
 * Holds the Gson-mapped reply for one group-buy detail. It carries the group's products, pictures,
 * tiered price rules and auxiliary units as lists, plus the shop name and type codes. Every field
 * is public and marked @Expose, so Gson maps it both ways even when it keeps only exposed fields.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupDetailResponse {

    /**
     * FKId
     **/
    @Expose
    public int FKId;
    /**
     * GroupType
     **/
    @Expose
    public int GroupType;
    /**
     * GroupProduct
     **/
    @Expose
    public List<GroupProduct> GroupProduct;
    /**
     * Pics
     **/
    @Expose
    public List<ProductPic> Pics;
    /**
     * Pricerules
     **/
    @Expose
    public List<GroupPriceRule> Pricerules;
    /**
     * SettleType
     **/
    @Expose
    public int SettleType;
    /**
     * ShopName
     **/
    @Expose
    public String ShopName;

    /**
     * AuxiliaryUnit
     **/
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;


}
