/*
 * Holds one record of a product reported short of stock, as read from the server's JSON, and lets
 * Android pass it between components as a Parcel. The Parcel constructor and writeToParcel handle
 * the same twenty fields in the same order, with ints, strings and doubles mixed, so each value
 * returns to its own field. Adding, removing or reordering a field means changing both methods the
 * same way.
 */
package com.example.ecrbtb.mvp.scanty_goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ScantyGoods implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int ToFKFlag;
    @Expose
    public int ToFKId;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String ProductName;
    @Expose
    public String Mobile;
    @Expose
    public int IsSendNotification;
    @Expose
    public int MsgId;
    @Expose
    public String AddTime;
    @Expose
    public String BrandName;
    @Expose
    public String UserName;
    @Expose
    public String DefaultPic;
    @Expose
    public double Stock;
    @Expose
    public double RealStock;
    @Expose
    public String SpecValue;

    /**
     * Reads values in exactly the order writeToParcel wrote them, because a Parcel has no field
     * names. One shifted read would put, for example, Mobile's string into ProductName and
     * misalign every later value.
     */
    protected ScantyGoods(Parcel in) {
        Id = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        ToFKFlag = in.readInt();
        ToFKId = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        ProductName = in.readString();
        Mobile = in.readString();
        IsSendNotification = in.readInt();
        MsgId = in.readInt();
        AddTime = in.readString();
        BrandName = in.readString();
        UserName = in.readString();
        DefaultPic = in.readString();
        Stock = in.readDouble();
        RealStock = in.readDouble();
        SpecValue = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild records, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<ScantyGoods> CREATOR = new Creator<ScantyGoods>() {
        @Override
        public ScantyGoods createFromParcel(Parcel in) {
            return new ScantyGoods(in);
        }

        @Override
        public ScantyGoods[] newArray(int size) {
            return new ScantyGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field carries a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order the protected constructor depends on: nine ints first,
        // then two strings, and so on down to SpecValue.
        dest.writeInt(Id);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(ToFKFlag);
        dest.writeInt(ToFKId);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(ProductName);
        dest.writeString(Mobile);
        dest.writeInt(IsSendNotification);
        dest.writeInt(MsgId);
        dest.writeString(AddTime);
        dest.writeString(BrandName);
        dest.writeString(UserName);
        dest.writeString(DefaultPic);
        dest.writeDouble(Stock);
        dest.writeDouble(RealStock);
        dest.writeString(SpecValue);
    }
}
