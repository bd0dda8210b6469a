/*
 * Carries one batch number that a return line may use, tied to its order, order item, return,
 * return item, product and goods ids, with an available quantity and a selection flag. Every field
 * is marked @Expose for Gson. The Parcel constructor and writeToParcel move all ten fields in one
 * shared order, so the object can travel in an Intent or Bundle.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @description 查询退货可用批号
 */
public class InventoryBatch implements Parcelable {

    /**
     * id
     */
    @Expose
    public int Id;
    /**
     * 订单id
     */
    @Expose
    public int OrderId;
    /**
     * 订单项id
     */
    @Expose
    public int OrderItemId;
    /**
     * 退货单id
     */
    @Expose
    public int RetreatId;
    /**
     * 退货单项id
     */
    @Expose
    public int ItemId;
    /**
     * 商品productid
     */
    @Expose
    public int ProductId;
    /**
     * 商品goodsid
     */
    @Expose
    public int    GoodsId;
    /**
     * 批号
     */
    @Expose
    public String BatchNumber;
    /**
     * 可用数量
     */
    @Expose
    public double Quantity;
    /**
     * 退货选中标识
     */
    @Expose
    public int    Flag;

    /**
     * Reads values in exactly the order writeToParcel wrote them. Parcel data is positional, so
     * swapping or adding a read without the matching write shifts every later field.
     */
    protected InventoryBatch(Parcel in) {
        Id = in.readInt();
        OrderId = in.readInt();
        OrderItemId = in.readInt();
        RetreatId = in.readInt();
        ItemId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        BatchNumber = in.readString();
        Quantity = in.readDouble();
        Flag = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances, and newArray only sizes an array whose slots are
     * null.
     */
    public static final Creator<InventoryBatch> CREATOR = new Creator<InventoryBatch>() {
        @Override
        public InventoryBatch createFromParcel(Parcel in) {
            return new InventoryBatch(in);
        }

        @Override
        public InventoryBatch[] newArray(int size) {
            return new InventoryBatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(OrderId);
        dest.writeInt(OrderItemId);
        dest.writeInt(RetreatId);
        dest.writeInt(ItemId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(BatchNumber);
        dest.writeDouble(Quantity);
        dest.writeInt(Flag);
    }
}
