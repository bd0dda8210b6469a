/*
 * Represents one shipping batch of a goods item in a warehouse: its batch number, shippable count,
 * available stock and counted quantity, keyed by item, product and goods ids. Retreat holds these
 * in Batchs and RetreatItem in SelectedBatchs. The Parcel constructor and writeToParcel move the
 * nine fields in one fixed order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @description 商品发货批号
 */
public class SendBatch implements Parcelable {

    /**
     * id
     */
    @Expose
    public int     Id;
    /**
     * 发货单项id
     */
    @Expose
    public int     ItemId;
    /**
     * 仓库id
     */
    @Expose
    public int     DepotId;
    /**
     * 商品productid
     */
    @Expose
    public int     ProductId;
    /**
     * 商品goodsid
     */
    @Expose
    public int     GoodsId;
    /**
     * 批号
     */
    @Expose
    public String  BatchNumber;
    /**
     * 可发数量
     */
    @Expose
    public double  BatchCount;
    /**
     * 可用库存
     */
    @Expose
    public double  Stock;
    /**
     * 盘点数量
     */
    @Expose
    public double  InventoryCount;

    /**
     * The public no-arg constructor lets code create a batch and assign its fields directly, with
     * numbers at 0 and BatchNumber null.
     */
    public SendBatch() {
    }

    /**
     * Reads five ints, a string and three doubles, in writeToParcel's order.
     */
    protected SendBatch(Parcel in) {
        Id = in.readInt();
        ItemId = in.readInt();
        DepotId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        BatchNumber = in.readString();
        BatchCount = in.readDouble();
        Stock = in.readDouble();
        InventoryCount = in.readDouble();
    }

    public static final Creator<SendBatch> CREATOR = new Creator<SendBatch>() {
        @Override
        public SendBatch createFromParcel(Parcel in) {
            return new SendBatch(in);
        }

        @Override
        public SendBatch[] newArray(int size) {
            return new SendBatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BatchCount, Stock and InventoryCount are consecutive doubles, so their order here must match
     * the constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(ItemId);
        dest.writeInt(DepotId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(BatchNumber);
        dest.writeDouble(BatchCount);
        dest.writeDouble(Stock);
        dest.writeDouble(InventoryCount);
    }
}
