/*
 * Holds one customer type returned by the type list call and lets it pass between components as a
 * Parcelable. The Parcel constructor reads fields in the same order that writeToParcel writes
 * them, and the CREATOR builds instances and arrays through that constructor.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StoreType implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String TypeName;
    @Expose
    public String Keyword;
    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;
    @Expose
    public int ZoneId;
    @Expose
    public String AddTime;
    @Expose
    public int Status;

    public StoreType() {
    }


    /**
     * The order must match writeToParcel exactly: Id, TypeName, Keyword, three ints, AddTime,
     * Status. A mismatch makes each later field read the wrong value.
     */
    protected StoreType(Parcel in) {
        Id = in.readInt();
        TypeName = in.readString();
        Keyword = in.readString();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        ZoneId = in.readInt();
        AddTime = in.readString();
        Status = in.readInt();
    }

    /**
     * Android finds this public static field by name when it rebuilds a StoreType from a Parcel.
     */
    public static final Creator<StoreType> CREATOR = new Creator<StoreType>() {
        @Override
        public StoreType createFromParcel(Parcel in) {
            return new StoreType(in);
        }

        @Override
        public StoreType[] newArray(int size) {
            return new StoreType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints alternate here, so adding a field means placing it at the same position
        // in the constructor.
        dest.writeInt(Id);
        dest.writeString(TypeName);
        dest.writeString(Keyword);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(ZoneId);
        dest.writeString(AddTime);
        dest.writeInt(Status);
    }

}
