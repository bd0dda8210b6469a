/*
 * Holds stock figures for one return line in one warehouse: the return, return item, goods and
 * warehouse ids, plus safety stock and current stock. It is Parcelable, with the constructor and
 * writeToParcel moving four ints and then two doubles in the same order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RetreatStock implements Parcelable {

    /**
     * 退货单Id
     */
    @Expose
    public int RetreatId;
    /**
     * 退货单项
     */
    @Expose
    public int RetreatItemId;
    /**
     * 商品ID
     */
    @Expose
    public int GoodsId;
    /**
     * 仓库ID
     */
    @Expose
    public int DepotId;
    /**
     * 安全库存
     */
    @Expose
    public double        SafeStock;
    /**
     * 当前库存
     */
    @Expose
    public double        Stock;

    /**
     * SafeStock is read before Stock, both as doubles. Because the two share a type, swapping the
     * order on one side would exchange them without any error.
     */
    protected RetreatStock(Parcel in) {
        RetreatId = in.readInt();
        RetreatItemId = in.readInt();
        GoodsId = in.readInt();
        DepotId = in.readInt();
        SafeStock = in.readDouble();
        Stock = in.readDouble();
    }

    public static final Creator<RetreatStock> CREATOR = new Creator<RetreatStock>() {
        @Override
        public RetreatStock createFromParcel(Parcel in) {
            return new RetreatStock(in);
        }

        @Override
        public RetreatStock[] newArray(int size) {
            return new RetreatStock[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RetreatId);
        dest.writeInt(RetreatItemId);
        dest.writeInt(GoodsId);
        dest.writeInt(DepotId);
        dest.writeDouble(SafeStock);
        dest.writeDouble(Stock);
    }
}
