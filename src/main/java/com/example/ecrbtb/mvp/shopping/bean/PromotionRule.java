/*
 * Represents one promotion rule, as listed in Seller.PromotRules, together with the products it
 * covers. It can be parceled and shown as item type 1 in a multi-type list. Only RuleId, FKId,
 * FKFlag and RuleName go into the parcel, in that order on both the write and the read side.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 促销方式bean
 */
public class PromotionRule implements Parcelable, MultiItemEntity {
    @Expose
    public int RuleId;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public String RuleName;        //	string——规则名称

    /**
     * Not written to the parcel, so a rule rebuilt from a Parcel has this list null.
     */
    @Expose
    public List<Product> Products;

    protected PromotionRule(Parcel in) {
        RuleId = in.readInt();
        FKId = in.readInt();
        FKFlag = in.readInt();
        RuleName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RuleId);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeString(RuleName);
    }

    /**
     * Returns 1, distinct from the 0 in Seller, so an adapter mixing both kinds can choose a
     * layout for each row.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public static final Creator<PromotionRule> CREATOR = new Creator<PromotionRule>() {
        @Override
        public PromotionRule createFromParcel(Parcel in) {
            return new PromotionRule(in);
        }

        @Override
        public PromotionRule[] newArray(int size) {
            return new PromotionRule[size];
        }
    };
}
