/*
 * One tier of a threshold activity: a minimum–maximum range, the discount value for that range,
 * gift and coupon strings and a free-freight value. Tiers are ordered by MinimumValue.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * 满减满赠  达到满赠条件的集合
 */
public class PromotLadder implements Comparable {
    @Expose
    public int Id;
    @Expose
    public int RuleId;
    @Expose
    public double MinimumValue;		//最小值
    @Expose
    public double MaximalValue;		//最大值
    @Expose
    public double DiscountValue;		//根据优惠方式的优惠值
    @Expose
    public String Gifts;                    //赠品赠品显示字段  String
    @Expose
    public String GiftsNum;
    @Expose
    public String Coupons;                 //优惠券内容  String
    @Expose
    public String CouponsNum;
    @Expose
    public double FreeFreight;          //免运费

    /**
     * Returns 1, -1 or 0 by MinimumValue, giving ascending order; for example 100 against 200
     * gives -1. Equal minima return 0, so a stable sort keeps their input order. The argument must
     * be a PromotLadder, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        PromotLadder mPromotLadder = (PromotLadder) o;
        return this.MinimumValue > mPromotLadder.MinimumValue ? 1 : (this.MinimumValue < mPromotLadder.MinimumValue ? -1 : 0);
    }
}
