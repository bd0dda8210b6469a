/*
 * A Parcelable, Gson-bound group of parameter entries that is written and read back in one fixed
 * order.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupName and Values both go through the parcel.
 */
public class GroupParam implements Parcelable {
    @Expose
    public String GroupName;

    @Expose
    public List<ParamValue> Values;


    protected GroupParam(Parcel in) {
        GroupName = in.readString();
        Values = new ArrayList<>();
        // readList fills the list just created. The read order mirrors writeToParcel, name then
        // list, and must change together with it.
        in.readList(Values, ParamValue.class.getClassLoader());
    }

    public static final Creator<GroupParam> CREATOR = new Creator<GroupParam>() {
        @Override
        public GroupParam createFromParcel(Parcel in) {
            return new GroupParam(in);
        }

        @Override
        public GroupParam[] newArray(int size) {
            return new GroupParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(GroupName);
        // writeList records each ParamValue with its class name, which readList resolves through
        // the ParamValue class loader.
        parcel.writeList(Values);
    }
}
