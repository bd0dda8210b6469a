/*
 * Holds one trading-partner row of the dealings list, with amounts, balances, ids and time
 * strings, and lets it pass between Android components as a Parcelable. Gson fills the @Expose
 * fields from the server reply; BeginTime and EndTime carry no @Expose but still travel through
 * the parcel.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Dealings implements Parcelable {

    @Expose
    public double PayableAmount;
    @Expose
    public double ReceivableAmount;
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public int SupplierId;
    @Expose
    public int LevelId;
    @Expose
    public int StoreId;
    @Expose
    public String UserName;
    @Expose
    public int Integral;
    @Expose
    public double EnbBalance;
    @Expose
    public double Balance;
    @Expose
    public String AddTime;

    public String BeginTime;
    public String EndTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order; adding or moving a field means changing both methods together, or values shift into
     * the wrong fields.
     */
    protected Dealings(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        UserName = in.readString();
        ReceivableAmount = in.readDouble();
        PayableAmount = in.readDouble();
        EnbBalance = in.readDouble();
        Balance = in.readDouble();
        SupplierId = in.readInt();
        StoreId = in.readInt();
        LevelId =  in.readInt();
        Integral = in.readInt();
        AddTime = in.readString();
        BeginTime = in.readString();
        EndTime = in.readString();
    }

    /**
     * Android's unmarshalling entry point, which hands each parcel to the protected constructor.
     */
    public static final Creator<Dealings> CREATOR = new Creator<Dealings>() {
        @Override
        public Dealings createFromParcel(Parcel in) {
            return new Dealings(in);
        }

        @Override
        public Dealings[] newArray(int size) {
            return new Dealings[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(UserName);
        dest.writeDouble(ReceivableAmount);
        dest.writeDouble(PayableAmount);
        dest.writeDouble(EnbBalance);
        dest.writeDouble(Balance);

        dest.writeInt(SupplierId);
        dest.writeInt(StoreId);
        dest.writeInt(LevelId);
        dest.writeInt(Integral);

        dest.writeString(AddTime);
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
    }
}
