/*
 * Holds one customer record read from JSON by Gson and lets it pass between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in exactly that order. The CREATOR builds new instances and arrays through that
 * constructor.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StoreBean implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int StoreId;
    @Expose
    public String ShopName;
    @Expose
    public String UserName;
    @Expose
    public String LevelName;
    @Expose
    public String FKLevelName;
    @Expose
    public int Integral;
    @Expose
    public String Tel;
    @Expose
    public String Province;
    @Expose
    public String City;
    @Expose
    public String Area;
    @Expose
    public String Address;
    @Expose
    public String AddTime;
    @Expose
    public String SN;

    public StoreBean() {
    }


    /**
     * Reads must follow writeToParcel's exact sequence of ints and strings. A field added out of
     * step on either side makes every later field read from the wrong slot.
     */
    protected StoreBean(Parcel in) {
        Id = in.readInt();
        StoreId = in.readInt();
        ShopName = in.readString();
        UserName = in.readString();
        LevelName = in.readString();
        FKLevelName = in.readString();
        Integral = in.readInt();
        Tel = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        AddTime = in.readString();
        SN = in.readString();
    }

    /**
     * Android finds this public static field by name when it rebuilds a StoreBean from a Parcel.
     */
    public static final Creator<StoreBean> CREATOR = new Creator<StoreBean>() {
        @Override
        public StoreBean createFromParcel(Parcel in) {
            return new StoreBean(in);
        }

        @Override
        public StoreBean[] newArray(int size) {
            return new StoreBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads against: Id, StoreId,
        // four strings, Integral, then the seven remaining strings.
        dest.writeInt(Id);
        dest.writeInt(StoreId);
        dest.writeString(ShopName);
        dest.writeString(UserName);
        dest.writeString(LevelName);
        dest.writeString(FKLevelName);
        dest.writeInt(Integral);
        dest.writeString(Tel);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(AddTime);
        dest.writeString(SN);
    }

}
