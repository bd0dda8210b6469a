/*
 * Holds an auxiliary sales unit of a product and can be passed between components as a Parcel or
 * through Java serialization. The Parcel path writes and reads Id, FKId, ProductId, Name,
 * Translated, IsMinSaleUnit and IsDefaultUnit in the same order. AuxiliaryName and IsSelected are
 * not in the Parcel, so an unparcelled copy has them null and false.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 辅助单位
 */

public class AuxiliaryUnit implements Serializable, Parcelable {

    /**
     * Gson reads these fields from JSON but leaves them out when serializing.
     */
    @Expose(deserialize = true, serialize = false)
    public int FKId;
    @Expose(deserialize = true, serialize = false)
    public int ProductId;
    @Expose
    public String Name;
    @Expose
    public double Translated;
    @Expose(deserialize = true, serialize = false)
    public int IsMinSaleUnit;//T 最小销售单位
    @Expose(deserialize = true, serialize = false)
    public int IsDefaultUnit;//T 默认单位
    @Expose
    public int Id; // 单位id
    public String AuxiliaryName; // 辅助单位名称
    public boolean IsSelected; // 是否处于被选中状态


    public AuxiliaryUnit() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    protected AuxiliaryUnit(Parcel in) {
        this.Id = in.readInt();
        this.FKId = in.readInt();
        this.ProductId = in.readInt();
        this.Name = in.readString();
        this.Translated = in.readDouble();
        this.IsMinSaleUnit = in.readInt();
        this.IsDefaultUnit = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.FKId);
        dest.writeInt(this.ProductId);
        dest.writeString(this.Name);
        dest.writeDouble(this.Translated);
        dest.writeInt(this.IsMinSaleUnit);
        dest.writeInt(this.IsDefaultUnit);
    }

    public static final Parcelable.Creator<AuxiliaryUnit> CREATOR = new Parcelable.Creator<AuxiliaryUnit>() {
        @Override
        public AuxiliaryUnit createFromParcel(Parcel source) {
            return new AuxiliaryUnit(source);
        }

        @Override
        public AuxiliaryUnit[] newArray(int size) {
            return new AuxiliaryUnit[size];
        }
    };
}
