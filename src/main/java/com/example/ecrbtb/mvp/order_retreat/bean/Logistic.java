/*
 * Describes one logistics company record and makes it Parcelable: its keyword, display name,
 * description, status, sort order, add time and owning business entity. The Parcel constructor and
 * writeToParcel must keep the same field order, because Parcel data carries no field names.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Logistic implements Parcelable {

    /**
     * id
     */
    @Expose
    public int    Id;
    /**
     * 物流公司关键字
     */
    @Expose
    public String Keyword;
    /**
     * 物流公司名称
     */
    @Expose
    public String Name;
    /**
     * 描述
     */
    @Expose
    public String Description;
    /**
     * 状态
     */
    @Expose
    public int    Status;
    /**
     * 排序
     */
    @Expose
    public int    Reorder;
    /**
     * 添加时间
     */
    @Expose
    public String AddTime;
    /**
     * 业务主体类型
     */
    @Expose
    public int    Proprietor;
    /**
     * 业务主体编号
     */
    @Expose
    public int    ProprietorId;

    /**
     * The order here is an int, three strings, two ints, a string and two ints. A null string
     * written by writeToParcel comes back as null.
     */
    protected Logistic(Parcel in) {
        Id = in.readInt();
        Keyword = in.readString();
        Name = in.readString();
        Description = in.readString();
        Status = in.readInt();
        Reorder = in.readInt();
        AddTime = in.readString();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
    }

    public static final Creator<Logistic> CREATOR = new Creator<Logistic>() {
        @Override
        public Logistic createFromParcel(Parcel in) {
            return new Logistic(in);
        }

        @Override
        public Logistic[] newArray(int size) {
            return new Logistic[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the constructor at the same position, or values
     * land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Keyword);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeInt(Status);
        dest.writeInt(Reorder);
        dest.writeString(AddTime);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
    }
}
