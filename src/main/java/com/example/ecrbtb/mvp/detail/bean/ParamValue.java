/*
 * A single name/value parameter that serves both as a ParameterAdapter row and as a Parcelable, so
 * it can travel inside GroupParam and ProductParams. Its parcel holds Name then Value, and the
 * parcel constructor reads them back in that order.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.google.gson.annotations.Expose;

public class ParamValue implements MultiItemEntity, Parcelable {

    @Expose
    public String Name;
    @Expose
    public String Value;

    /**
     * Lets code build entries directly, outside the parcel path.
     */
    public ParamValue() {
    }

    protected ParamValue(Parcel in) {
        Name = in.readString();
        Value = in.readString();
    }

    public static final Creator<ParamValue> CREATOR = new Creator<ParamValue>() {
        @Override
        public ParamValue createFromParcel(Parcel in) {
            return new ParamValue(in);
        }

        @Override
        public ParamValue[] newArray(int size) {
            return new ParamValue[size];
        }
    };

    /**
     * This fixed type makes ParameterAdapter bind the entry with the name/value layout.
     */
    @Override
    public int getItemType() {
        return ParameterAdapter.TYPE_PARAM_VALUE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Name);
        parcel.writeString(Value);
    }
}
