/*
 * Product detail as the server sends it. Gson maps the keys straight to these fields, so their
 * mixed case must match the reply exactly. It carries the product's own fields, stock figures,
 * pictures, units, spec groups and goods. The edit screen reads it to fill an AddProduct. Units
 * arrive as ids here, while AddProduct carries whole unit objects.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品详情: an element of the Content array of vast.mall.management.productinfo (the keys are
 * the field names, in their mixed case).
 */
public class GoodsResponse {

    @Expose
    public int id;
    /**
     * ProductId
     */
    @Expose
    public int pid;
    @Expose
    public int fkid;
    @Expose
    public int fkflag;
    @Expose
    public String productname;
    @Expose
    public String productcode;
    @Expose
    public int categoryid;
    @Expose
    public String categoryname;
    /**
     * 分类全路径, shown on screen
     */
    @Expose
    public String CategoryText;
    @Expose
    public String barcode;
    @Expose
    public String unit;
    @Expose
    public double weight;
    @Expose
    public String intro;
    /**
     * Named with a capital G, unlike intro, to match its key in the reply.
     */
    @Expose
    public String Guarantee;
    /**
     * 1 上架
     */
    @Expose
    public int Shelved;
    @Expose
    public int Status;
    @Expose
    public double stock;
    @Expose
    public double virtualstock;
    @Expose
    public double sells;
    /**
     * 总库存
     */
    @Expose
    public double supplierrealstock;
    @Expose
    public int brandid;
    @Expose
    public String brandname;
    @Expose
    public int salemode;
    @Expose
    public int typeid;
    @Expose
    public float deductrate;
    @Expose
    public int Mode;
    @Expose
    public double price;
    @Expose
    public int purchasepower;
    @Expose
    public double BuyLowerLimit;
    @Expose
    public double BuyUpperLimit;
    /**
     * Pictures as GoodsPicture entries, whose VirtualPath is the server path.
     */
    @Expose
    public List<GoodsPicture> Pics;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;
    /**
     * Unit ids, while AddProduct carries the matching AuxiliaryUnit objects.
     */
    @Expose
    public int MinSaleUnitId;
    @Expose
    public int DefaultUnitId;
    @Expose
    public List<ChooseSpec> Specification;
    /**
     * 货品
     */
    @Expose
    public List<Goods> Goods;
    /**
     * 1: the supplier's own product (edited in AddGoodsActivity), otherwise a quoted one
     */
    @Expose
    public int eidtmode;
}
