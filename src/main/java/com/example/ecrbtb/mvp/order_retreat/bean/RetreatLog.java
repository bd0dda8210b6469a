/*
 * Records one operation on a return: who did it, what it was, a description, the status before and
 * after, and when. It is Parcelable so entries in a Retreat's log list can be passed between
 * components. The constructor and writeToParcel move the seven fields in one fixed order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @description 退货操作日志类
 */
public class RetreatLog implements Parcelable {


    /**
     * AdminId
     */
    @Expose
    public int    AdminId;
    /**
     * 操作名称
     */
    @Expose
    public String ProcInfo;
    /**
     * 描述
     */
    @Expose
    public String Descs;
    /**
     * 操作人
     */
    @Expose
    public String Operator;
    /**
     * 之前状态
     */
    @Expose
    public int    BeforeStatus;
    /**
     * 之后状态
     */
    @Expose
    public int    AfterStatus;
    /**
     * 日志时间
     */
    @Expose
    public String ProcTime;

    /**
     * Reads an int, three strings, two ints and a string, matching writeToParcel slot for slot.
     */
    protected RetreatLog(Parcel in) {
        AdminId = in.readInt();
        ProcInfo = in.readString();
        Descs = in.readString();
        Operator = in.readString();
        BeforeStatus = in.readInt();
        AfterStatus = in.readInt();
        ProcTime = in.readString();
    }

    public static final Creator<RetreatLog> CREATOR = new Creator<RetreatLog>() {
        @Override
        public RetreatLog createFromParcel(Parcel in) {
            return new RetreatLog(in);
        }

        @Override
        public RetreatLog[] newArray(int size) {
            return new RetreatLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BeforeStatus and AfterStatus are adjacent ints, so swapping them on one side would silently
     * exchange the two statuses.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AdminId);
        dest.writeString(ProcInfo);
        dest.writeString(Descs);
        dest.writeString(Operator);
        dest.writeInt(BeforeStatus);
        dest.writeInt(AfterStatus);
        dest.writeString(ProcTime);
    }
}
