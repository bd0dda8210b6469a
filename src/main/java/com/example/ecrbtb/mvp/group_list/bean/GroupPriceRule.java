/*
 * Describes one tiered group-buy price for a goods id, bounded by MinQuantity and MaxQuantity.
 * Rules compare by MinQuantity, so sorting a list puts the lowest tier first.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * 项目描述：团购价格规则实体
 */
public class GroupPriceRule implements Comparable {
    /**
     * Id
     **/
    @Expose
    public int Id;
    /**
     * GroupId
     **/
    @Expose
    public int GroupId;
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
     * GoodsId
     **/
    @Expose
    public int GoodsId;
    /**
     * MinQuantity
     **/
    @Expose
    public double MinQuantity;
    /**
     * MaxQuantity
     **/
    @Expose
    public double MaxQuantity;

    /**
     * Price
     **/
    @Expose
    public double Price;

    /**
     * Raw Comparable, so the argument is cast, and passing anything but a GroupPriceRule throws
     * ClassCastException. Example: MinQuantity 10 against 5 gives 1, and 5 against 10 gives -1.
     * Equal minimums give 0 whatever the prices.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        GroupPriceRule mPriceRules = (GroupPriceRule) o;
        if (this.MinQuantity > mPriceRules.MinQuantity) {
            return 1;
        } else if (this.MinQuantity < mPriceRules.MinQuantity) {
            return -1;
        } else {
            return 0;
        }
    }
}
