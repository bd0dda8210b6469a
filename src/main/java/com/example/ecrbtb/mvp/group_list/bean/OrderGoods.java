/*
 * Represents one goods line of a group-buy order, mapped by Gson: ids, names, spec, weight,
 * prices, quantity, stock, earnest, radix and unit. It is Parcelable so GroupOrder can write its
 * Goods list into a parcel. It is also a MultiItemEntity, so a BaseRecyclerViewAdapterHelper
 * multi-type adapter can pick its layout from getItemType.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

public class OrderGoods implements Parcelable, MultiItemEntity {
    /**
     * 购物车ID
     */
    @Expose
    public int Id;
    /**
     * 团购ID
     */
    @Expose
    public int GroupId;
    /**
     * 商家ID
     */
    @Expose
    public int SupplierId;
    /**
     * 产品ID
     */
    @Expose
    public int ProductId;
    /**
     * 货品ID
     */
    @Expose
    public int GoodsId;
    /**
     * 产品名称
     */
    @Expose
    public String ProductName;
    /**
     * 规格名称【产品规格下货品拼接】
     */
    @Expose
    public String GoodsName;
    /**
     * 货品规格【拼接版】
     */
    @Expose
    public String SpecValue;
    /**
     * 商品重量
     */
    @Expose
    public double Weight;
    /**
     * 付款总金额
     */
    @Expose
    public double Cost;
    /**
     * 货品销售价
     */
    @Expose
    public double SalesPrice;
    /**
     * 货品团购价
     */
    @Expose
    public double GroupPrice;
    /**
     * 货品默认图片
     */
    @Expose
    public String DefaultPic;
    /**
     * 货品团购数量
     */
    @Expose
    public double Quantity;
    /**
     * 库存
     */
    @Expose
    public double Stock;
    /**
     * 订金
     */
    @Expose
    public double Earnest;
    /**
     * 基数
     */
    @Expose
    public double Radix;
    /**
     * 单位
     */
    @Expose
    public String Unit;

    /**
     * The only constructor, used by CREATOR. It reads in writeToParcel's order, so a change to one
     * method needs the same change in the other.
     */
    protected OrderGoods(Parcel in) {

        Id = in.readInt();
        GroupId = in.readInt();
        SupplierId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        ProductName = in.readString();
        GoodsName = in.readString();
        SpecValue = in.readString();
        Weight = in.readDouble();
        Cost = in.readDouble();
        SalesPrice = in.readDouble();
        GroupPrice = in.readDouble();
        DefaultPic = in.readString();
        Quantity = in.readDouble();
        Stock = in.readDouble();
        Earnest = in.readDouble();
        Radix = in.readDouble();
        Unit = in.readString();
    }

    /**
     * GroupOrder's Parcel constructor passes this to createTypedArrayList to rebuild its Goods
     * list element by element.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };

    /**
     * The field order here is the contract with the Parcel constructor; for example, Weight
     * through GroupPrice are doubles written back to back and read the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(GroupId);
        dest.writeInt(SupplierId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(ProductName);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeDouble(Weight);
        dest.writeDouble(Cost);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(GroupPrice);
        dest.writeString(DefaultPic);
        dest.writeDouble(Quantity);
        dest.writeDouble(Stock);
        dest.writeDouble(Earnest);
        dest.writeDouble(Radix);
        dest.writeString(Unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every OrderGoods reports view type 1, so a multi-type adapter maps all of them to the layout
     * it registered for type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
