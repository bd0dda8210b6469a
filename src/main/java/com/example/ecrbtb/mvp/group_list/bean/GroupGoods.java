/*
 * Models one group-buy goods line as Gson reads it, plus three local fields with no @Expose
 * (selection flag, chosen number, auxiliary units) that the screen fills in. cloneGoods turns a
 * template item into a per-purchase copy by cloning it and stamping the quantity, and the copy
 * keeps sharing the template's lists.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 项目描述：团购商品实体
 */
public class GroupGoods implements Cloneable {
    /**
     * Id
     **/
    @Expose
    public int Id;
    /**
     * GroupItemId
     **/
    @Expose
    public int GroupItemId;
    /**
     * ProductId
     **/
    @Expose
    public int ProductId;
    /**
     * GoodsCode
     **/
    @Expose
    public String GoodsCode;
    /**
     * 商品名
     **/
    @Expose
    public String ProductName;
    /**
     * NAME
     **/
    @Expose
    public String NAME;
    /**
     * SpecValue
     **/
    @Expose
    public String SpecValue;
    /**
     * SpecValueIds
     **/
    @Expose
    public String SpecValueIds;
    /**
     * BarCode
     **/
    @Expose
    public String BarCode;
    /**
     * Weight
     **/
    @Expose
    public double Weight;
    /**
     * Stock
     **/
    @Expose
    public double Stock;
    /**
     * 货品最小单位
     **/
    @Expose
    public String Unit;
    /**
     * AuxUnit
     **/
    @Expose
    public String AuxUnit;
    /**
     * SalesPrice
     **/
    @Expose
    public double SalesPrice;
    /**
     * MaxPrice
     **/
    @Expose
    public double MaxPrice;
    /**
     * Quantity
     **/
    @Expose
    public double Quantity;
    /**
     * ActualQuantity
     **/
    @Expose
    public double ActualQuantity;
    /**
     * GroupStock
     **/
    @Expose
    public double GroupStock;
    /**
     * AuxRate
     **/
    @Expose
    public double AuxRate;
    /**
     * AuxQty
     **/
    @Expose
    public double AuxQty;
    /**
     * Radix
     **/
    @Expose
    public double Radix;
    /**
     * PriceRules
     **/
    @Expose
    public List<GroupPriceRule> PriceRules;
    /**
     * 是否被选中
     */
    public boolean IsChecked;
    /**
     * 购买数量
     */
    public double GoodsNumber;

    /**
     * 辅助单位
     */
    public List<AuxiliaryUnit> AuxiliaryUnits;


    /**
     * Shallow copy through Object.clone: numbers and flags are copied, while String and List
     * fields keep the same references, so PriceRules and AuxiliaryUnits point at the source's
     * lists. The catch branch leaves the result null, so in that path callers get null rather than
     * an exception.
     */
    @Override
    public Object clone() {
        GroupGoods mGoods = null;
        try {
            mGoods = (GroupGoods) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mGoods;
    }

    /**
     * Returns null for a null item. Otherwise it returns a clone whose GoodsNumber and
     * ActualQuantity both equal num; for example, num 2.5 gives 2.5 in each, while Quantity, Stock
     * and the prices keep the source values.
     */
    public static GroupGoods cloneGoods(GroupGoods item, double num) {
        GroupGoods goods = null;
        if (item != null) {
            goods = (GroupGoods) item.clone();
            goods.GoodsNumber = num;
            goods.ActualQuantity = num;
            // After this the copy and item share one PriceRules list, so sorting or editing the
            // rules through either object changes both.
            goods.PriceRules = item.PriceRules;
        }
        return goods;
    }
}
