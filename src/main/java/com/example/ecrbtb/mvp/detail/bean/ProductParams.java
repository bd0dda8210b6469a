/*
 * A Parcelable, Gson-bound parameter set for one product, made of an id, a flat list of extra
 * entries and a list of named groups.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Parameters of one product; the nested groups carry their Values through the parcel.
 */
public class ProductParams implements Parcelable {
    @Expose
    public int ProductId;

    @Expose
    public List<ParamValue> Extends;

    @Expose
    public List<GroupParam> Params;

    /**
     * Reads the id, then Extends, then Params, the same order writeToParcel uses; each typed list
     * is rebuilt through its class's CREATOR.
     */
    protected ProductParams(Parcel in) {
        ProductId = in.readInt();
        Extends = in.createTypedArrayList(ParamValue.CREATOR);
        Params = in.createTypedArrayList(GroupParam.CREATOR);
    }

    public static final Creator<ProductParams> CREATOR = new Creator<ProductParams>() {
        @Override
        public ProductParams createFromParcel(Parcel in) {
            return new ProductParams(in);
        }

        @Override
        public ProductParams[] newArray(int size) {
            return new ProductParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ProductId);
        // writeTypedList stores only each element's own fields without class names, so reading
        // must use the matching CREATOR in the same order.
        parcel.writeTypedList(Extends);
        parcel.writeTypedList(Params);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
