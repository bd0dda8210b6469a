/*
 * Holds one product line of a group-buy order, filled by Gson from the reply and parcelled as part
 * of its GroupOrder. As a MultiItemEntity of type 1 it is one of the rows placed between an
 * order's header row and order row, and groupOrder links it back to that order.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 拼团订单列表中的商品
 */
public class GroupOrderProduct implements Parcelable, MultiItemEntity {

    /**
     * Not exposed and not parcelled: handlerMultiItemEntityData sets it when it builds list rows,
     * and it is null for products read from a parcel.
     */
    public GroupOrder groupOrder;
    @Expose
    public int GroupId;
    @Expose
    public int GroupItemId;
    @Expose
    public int ProductId;
    //订金
    @Expose
    public double Earnest;
    @Expose
    public int GroupType;
    @Expose
    public int Flag;

    @Expose
    public String ProductName;
    @Expose
    public String BarCode;
    @Expose
    public String ProductCode;

    @Expose
    public String DefaultPic;
    @Expose
    public String GoodsName;
    @Expose
    public String SpecValue;
    @Expose
    public String SpecValueIds;
    /**
     * Quantity and Weight are doubles, so fractional amounts pass through unchanged.
     */
    @Expose
    public double Quantity;
    @Expose
    public double Weight;
    @Expose
    public double GroupPrice;
    @Expose
    public double Cost;

    @Expose
    public int Radix;

    /**
     * Reads in the same order writeToParcel writes. GroupOrder's constructor reaches this through
     * CREATOR for each entry of its Products list.
     */
    protected GroupOrderProduct(Parcel in) {
        GroupId = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        Earnest = in.readDouble();
        GroupType = in.readInt();
        Flag = in.readInt();
        ProductName = in.readString();
        BarCode = in.readString();
        ProductCode = in.readString();
        DefaultPic = in.readString();
        GoodsName = in.readString();
        SpecValue = in.readString();
        SpecValueIds = in.readString();
        Quantity = in.readDouble();
        Weight = in.readDouble();
        GroupPrice = in.readDouble();
        Cost = in.readDouble();
        Radix = in.readInt();
    }

    public static final Creator<GroupOrderProduct> CREATOR = new Creator<GroupOrderProduct>() {
        @Override
        public GroupOrderProduct createFromParcel(Parcel in) {
            return new GroupOrderProduct(in);
        }

        @Override
        public GroupOrderProduct[] newArray(int size) {
            return new GroupOrderProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every exposed field but not groupOrder; the parent order writes this product as part
     * of its own list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(GroupId);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeDouble(Earnest);
        dest.writeInt(GroupType);
        dest.writeInt(Flag);
        dest.writeString(ProductName);
        dest.writeString(BarCode);
        dest.writeString(ProductCode);
        dest.writeString(DefaultPic);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeString(SpecValueIds);
        dest.writeDouble(Quantity);
        dest.writeDouble(Weight);
        dest.writeDouble(GroupPrice);
        dest.writeDouble(Cost);
        dest.writeInt(Radix);
    }

    @Override
    public int getItemType() {
        // Type 1 picks the product layout in the multi-layout list.
        return 1;
    }
}
