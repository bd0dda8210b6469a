/*
 * A lighter coupon record with name, promotion type, discount mode, free-freight value and product
 * and category id strings, passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the nine fields in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Coupons implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int PromotionType;
    @Expose
    public int DiscountMode;
    @Expose
    public double FreeFreight;
    @Expose
    public String ProductIds;
    @Expose
    public String Categorys;

    /**
     * FKId is an int here, unlike the String FKId in Coupon, so it must stay readInt to match the
     * writeInt in writeToParcel. Changing one side alone would shift every later read.
     */
    protected Coupons(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        FKId = in.readInt();
        FKFlag = in.readInt();
        PromotionType = in.readInt();
        DiscountMode = in.readInt();
        FreeFreight = in.readDouble();
        ProductIds = in.readString();
        Categorys = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(PromotionType);
        dest.writeInt(DiscountMode);
        dest.writeDouble(FreeFreight);
        dest.writeString(ProductIds);
        dest.writeString(Categorys);
    }

    public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
        @Override
        public Coupons createFromParcel(Parcel in) {
            return new Coupons(in);
        }

        @Override
        public Coupons[] newArray(int size) {
            return new Coupons[size];
        }
    };
}
