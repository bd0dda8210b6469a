/*
 * Holds the shipping record for a return: the return it belongs to, the logistics company name,
 * the logistics number, a pickup flag, the return type and the pickup address. The Parcel
 * constructor and writeToParcel move all seven fields in one fixed order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RetreatLogistic implements Parcelable {

    /**
     * Id
     */
    @Expose
    public int    Id;
    /**
     * 退货单Id
     */
    @Expose
    public int    RetreatId;
    /**
     * 物流公司
     */
    @Expose
    public String LogisticsName;
    /**
     * 物流单号
     */
    @Expose
    public String OddNumber;
    /**
     * 上门取货标识
     */
    @Expose
    public int    IsTaken;
    /**
     * 退货类型
     */
    @Expose
    public int    ReType;
    /**
     * TakeAddress is exposed to Gson and is the last value in the parcel.
     */
    @Expose
    public String              TakeAddress;

    /**
     * Reads two ints, two strings, two ints and a string. This sequence has to match writeToParcel
     * exactly.
     */
    protected RetreatLogistic(Parcel in) {
        Id = in.readInt();
        RetreatId = in.readInt();
        LogisticsName = in.readString();
        OddNumber = in.readString();
        IsTaken = in.readInt();
        ReType = in.readInt();
        TakeAddress = in.readString();
    }

    public static final Creator<RetreatLogistic> CREATOR = new Creator<RetreatLogistic>() {
        @Override
        public RetreatLogistic createFromParcel(Parcel in) {
            return new RetreatLogistic(in);
        }

        @Override
        public RetreatLogistic[] newArray(int size) {
            return new RetreatLogistic[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(RetreatId);
        dest.writeString(LogisticsName);
        dest.writeString(OddNumber);
        dest.writeInt(IsTaken);
        dest.writeInt(ReType);
        dest.writeString(TakeAddress);
    }
}
