/*
 * Carries a product id with its extended values and parameter groups. It is Gson-mapped and
 * Parcelable, so it can be passed between Android components.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupProductParams implements Parcelable {
    /**
     * ProductId
     **/
    @Expose
    public int ProductId;
    /**
     * Extends
     **/
    @Expose
    public List<ParamValue> Extends;
    /**
     * Params
     **/
    @Expose
    public List<GroupParam> Params;

    /**
     * Reads the id, then both lists, in writeToParcel's order. Each list is rebuilt with its
     * element type's CREATOR, and a list written as null comes back null.
     */
    protected GroupProductParams(Parcel in) {
        ProductId = in.readInt();
        Extends = in.createTypedArrayList(ParamValue.CREATOR);
        Params = in.createTypedArrayList(GroupParam.CREATOR);
    }

    public static final Creator<GroupProductParams> CREATOR = new Creator<GroupProductParams>() {
        @Override
        public GroupProductParams createFromParcel(Parcel in) {
            return new GroupProductParams(in);
        }

        @Override
        public GroupProductParams[] newArray(int size) {
            return new GroupProductParams[size];
        }
    };

    /**
     * Each element writes itself through its own writeToParcel, so ParamValue and GroupParam must
     * stay matched with their own CREATORs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ProductId);
        dest.writeTypedList(Extends);
        dest.writeTypedList(Params);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
