/*
 * Holds one cart line as Gson-exposed public fields and lets Android pass it between components as
 * a Parcelable. The fields cover grouping keys, user, product, goods, spec value, base and
 * auxiliary quantities, and discount. writeToParcel and the Parcel constructor share one field
 * order, which places the discount fields between Quantity and AuxUnit rather than in declaration
 * order.
 */
package com.example.ecrbtb.mvp.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Cart implements Parcelable {

    /**
     * 分组标识
     */
    @Expose
    public int FKFlag;
    /**
     * 分组外键
     */
    @Expose
    public int FKId;
    /**
     * 用户标识
     */
    @Expose
    public int UserId;
    /**
     * 产品标识
     */
    @Expose
    public int ProductId;
    /**
     * 商品标识
     */
    @Expose
    public int GoodsId;
    /**
     * 规格值
     */
    @Expose
    public String SpecValue;
    /**
     * 数量
     */
    @Expose
    public double Quantity;
    /**
     * 辅助单位
     */
    @Expose
    public String AuxUnit;
    /**
     * 辅助单位数量
     */
    @Expose
    public double AuxQty;
    /**
     * 辅助单位比率
     */
    @Expose
    public double AuxRate;
    /**
     * 优惠类型
     */
    @Expose
    public int DiscountType;
    /**
     * 优惠方案标识
     */
    @Expose
    public int DiscountId;

    /**
     * Strings start empty, not null, and AuxRate starts at 1.0 rather than zero; DiscountType and
     * DiscountId keep Java's default of 0.
     */
    public Cart() {
        FKFlag = 0;
        FKId = 0;
        UserId = 0;
        ProductId = 0;
        GoodsId = 0;
        SpecValue = "";
        Quantity = 0.0;
        AuxUnit = "";
        AuxQty = 0.0d;
        AuxRate = 1.0d;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports no special contents such as file descriptors in the parceled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order must match the read order in Cart(Parcel) exactly, because Parcel
        // values carry no names and a mismatch shifts every later read onto the wrong field.
        parcel.writeInt(FKFlag);
        parcel.writeInt(FKId);
        parcel.writeInt(UserId);
        parcel.writeInt(ProductId);
        parcel.writeInt(GoodsId);
        parcel.writeString(SpecValue);
        parcel.writeDouble(Quantity);
        parcel.writeInt(DiscountType);
        parcel.writeInt(DiscountId);
        parcel.writeString(AuxUnit);
        parcel.writeDouble(AuxQty);
        parcel.writeDouble(AuxRate);
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild single Cart objects and
     * arrays from a Parcel.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel source) {
            return new Cart(source);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
    /**
     * Reads fields back in the order writeToParcel wrote them; readString returns null where a
     * null string was written.
     */
    protected Cart(Parcel in) {
        this.FKFlag = in.readInt();
        this.FKId = in.readInt();
        this.UserId = in.readInt();
        this.ProductId = in.readInt();
        this.GoodsId = in.readInt();
        this.SpecValue = in.readString();
        this.Quantity = in.readDouble();
        this.DiscountType = in.readInt();
        this.DiscountId = in.readInt();
        this.AuxUnit = in.readString();
        this.AuxQty = in.readDouble();
        this.AuxRate = in.readDouble();
    }

}
