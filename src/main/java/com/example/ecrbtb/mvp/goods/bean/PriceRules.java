/*
 * Holds one quantity tier of a goods price, parsed from JSON and cached in the PriceRules table by
 * supplier, product and goods ids. compareTo orders tiers by MinQuantity ascending, so
 * Collections.sort puts the lowest starting quantity first. Equal MinQuantity values compare as 0,
 * and the stable sort keeps them in their input order.
 */
package com.example.ecrbtb.mvp.goods.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 货品阶梯价:买到 MinQuantity(含)起按 Price/Integral 计价;本地按 SupplierId/ProductId/GoodsId 缓存。
 */
@Table(name = "PriceRules")
public class PriceRules implements Comparable<PriceRules> {

    @Column(name = "id", isId = true)
    public int id;
    /**
     * The server id comes only from JSON; the table key is the local id.
     */
    @Expose
    public int Id;
    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;
    @Expose
    @Column(name = "ProductId")
    public int ProductId;
    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;
    /**
     * 起始数量
     */
    @Expose
    @Column(name = "MinQuantity")
    public double MinQuantity;
    /**
     * 截止数量(0 或 int 最大值表示不限)
     */
    @Expose
    @Column(name = "MaxQuantity")
    public double MaxQuantity;
    @Expose
    @Column(name = "Price")
    public double Price;
    @Expose
    @Column(name = "Integral")
    public int Integral;
    /**
     * 单位(本地,保存前设置)
     */
    @Column(name = "Unit")
    public String Unit;

    /**
     * 按起始数量从小到大
     */
    @Override
    public int compareTo(@NonNull PriceRules o) {
        return Double.compare(MinQuantity, o.MinQuantity);
    }
}
