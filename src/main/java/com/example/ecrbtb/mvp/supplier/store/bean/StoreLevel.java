/*
 * Holds one customer level returned by the level list call and lets it pass between components as
 * a Parcelable. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them, and the CREATOR builds instances and arrays through that constructor.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StoreLevel implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public int PreviousId;
    @Expose
    public int IsDefault;
    @Expose
    public int ZoneId;
    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;
    @Expose
    public int Status;

    public StoreLevel() {
    }


    /**
     * The order here must match writeToParcel exactly: Id, Name, then the six ints. A field added
     * to only one side shifts every value read after it.
     */
    protected StoreLevel(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        PreviousId = in.readInt();
        IsDefault = in.readInt();
        ZoneId = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        Status = in.readInt();
    }

    /**
     * Android finds this public static field by name when it rebuilds a StoreLevel from a Parcel.
     */
    public static final Creator<StoreLevel> CREATOR = new Creator<StoreLevel>() {
        @Override
        public StoreLevel createFromParcel(Parcel in) {
            return new StoreLevel(in);
        }

        @Override
        public StoreLevel[] newArray(int size) {
            return new StoreLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is the only string. The other seven values are written as ints in the order the
        // constructor reads them.
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(PreviousId);
        dest.writeInt(IsDefault);
        dest.writeInt(ZoneId);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(Status);
    }

}
