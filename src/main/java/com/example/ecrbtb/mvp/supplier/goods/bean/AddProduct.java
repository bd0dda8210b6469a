/*
 * Request body of a product save, carrying the product, its pictures, spec groups and per-spec
 * goods. Intro and Guarantee travel as Base64 of the local-only text fields, which are not exposed
 * and so are not serialized. The reply is read into this same type, so Id and each goods Id come
 * back filled in.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 提交的商品: sent as JSON (exposed fields only) in the product parameter of productsave and
 * updatesupplierproduct; the save reply has the same shape (Id and Goods Ids).
 */
public class AddProduct {

    /**
     * 0 for a new product; the save reply writes it back.
     */
    @Expose
    public int Id;

    @Expose
    public String ProductName;

    @Expose
    public String BarCode;

    @Expose
    public int TypeId;

    @Expose
    public int CategoryId;

    @Expose
    public String CategoryName;

    @Expose
    public int BrandId;

    /**
     * 品牌名称
     */
    @Expose
    public String Brand;

    /**
     * 基础单位
     */
    @Expose
    public String Unit;

    @Expose
    public double Weight;

    @Expose
    public double Price;

    /**
     * A boolean here, while the detail reply carries Shelved as an int.
     */
    @Expose
    public boolean Shelved;

    @Expose
    public int Status;

    /**
     * 商品介绍, Base64 of IntroStr
     */
    @Expose
    public String Intro;

    /**
     * 售后保障, Base64 of GuaranteeStr
     */
    @Expose
    public String Guarantee;

    /**
     * 商品介绍 as text (local only)
     */
    public String IntroStr;

    /**
     * 售后保障 as text (local only)
     */
    public String GuaranteeStr;

    /**
     * 起订量 and 限购量, 0 for none
     */
    @Expose
    public double BuyLowerLimit;

    @Expose
    public double BuyUpperLimit;

    /**
     * 辅助单位
     */
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;

    /**
     * Both sale units are sent as whole unit objects, while the detail reply gives only their ids.
     */
    @Expose
    public AuxiliaryUnit MinSaleUnit;

    @Expose
    public AuxiliaryUnit DefaultSaleUnit;

    @Expose
    public String DefaultPic;

    @Expose
    public List<AddPicture> Pics;

    @Expose
    public List<ChooseSpec> Specification;

    /**
     * One entry for each combination of spec values; the save reply fills in their Ids.
     */
    @Expose
    public List<AddGoods> Goods;
}
