/*
 * Holds one retailer store record in three roles: an xUtils table row, a Gson model whose @Expose
 * fields map the server's JSON, and a Parcelable. A Parcel is read back by position, so the Parcel
 * constructor and writeToParcel must list the fields in the same order with the same types. Adding
 * a column therefore means adding it to both methods.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Store (零售商) profile stored by xUtils and passed between screens as extra "store_data"; the
 * server id Id is kept in column StoreId, while the local key is the private id.
 */
@Table(name = "Store")
public class Store implements Parcelable {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * SQLite column names ignore case, so a column named Id would collide with the key column id;
     * the server id is stored as StoreId instead.
     */
    @Expose
    @Column(name = "StoreId")
    public int Id;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "ShopName")
    public String ShopName;
    @Expose
    @Column(name = "Logo")
    public String Logo;
    @Expose
    @Column(name = "Tel")
    public String Tel;
    @Expose
    @Column(name = "Province")
    public String Province;
    @Expose
    @Column(name = "City")
    public String City;
    @Expose
    @Column(name = "Area")
    public String Area;
    @Expose
    @Column(name = "Address")
    public String Address;
    @Expose
    @Column(name = "UserName")
    public String UserName;
    @Expose
    @Column(name = "LevelName")
    public String LevelName;
    @Expose
    @Column(name = "AddTime")
    public String AddTime;
    @Expose
    @Column(name = "SN")
    public String SN;
    @Expose
    @Column(name = "LevelId")
    public int LevelId;
    @Expose
    @Column(name = "TypeId")
    public int TypeId;
    @Expose
    @Column(name = "Status")
    public int Status;          // 1:启用
    @Expose
    @Column(name = "IsInvoice")
    public int IsInvoice;       // 1:开发票
    @Expose
    @Column(name = "ZoneId")
    public int ZoneId;
    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    /**
     * No-argument constructor used when instances are built by reflection, as xUtils and Gson do.
     */
    public Store() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, then twelve strings, then seven
     * ints.
     */
    protected Store(Parcel in) {
        this.id = in.readInt();
        this.Id = in.readInt();
        this.Name = in.readString();
        this.ShopName = in.readString();
        this.Logo = in.readString();
        this.Tel = in.readString();
        this.Province = in.readString();
        this.City = in.readString();
        this.Area = in.readString();
        this.Address = in.readString();
        this.UserName = in.readString();
        this.LevelName = in.readString();
        this.AddTime = in.readString();
        this.SN = in.readString();
        this.LevelId = in.readInt();
        this.TypeId = in.readInt();
        this.Status = in.readInt();
        this.IsInvoice = in.readInt();
        this.ZoneId = in.readInt();
        this.Proprietor = in.readInt();
        this.ProprietorId = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.ShopName);
        dest.writeString(this.Logo);
        dest.writeString(this.Tel);
        dest.writeString(this.Province);
        dest.writeString(this.City);
        dest.writeString(this.Area);
        dest.writeString(this.Address);
        dest.writeString(this.UserName);
        dest.writeString(this.LevelName);
        dest.writeString(this.AddTime);
        dest.writeString(this.SN);
        dest.writeInt(this.LevelId);
        dest.writeInt(this.TypeId);
        dest.writeInt(this.Status);
        dest.writeInt(this.IsInvoice);
        dest.writeInt(this.ZoneId);
        dest.writeInt(this.Proprietor);
        dest.writeInt(this.ProprietorId);
    }

    /**
     * Android uses this to rebuild a Store, or an array of them, from a Parcel.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
