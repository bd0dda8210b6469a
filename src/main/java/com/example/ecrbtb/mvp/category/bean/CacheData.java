/*
 * Row of the CacheData table for cached responses, holding a name, the request parameters, the
 * cached text and a time string, keyed to a foreign id and flag. It is mapped by the xUtils ORM,
 * read by Gson through @Expose, and parcelled. Unlike Brand, the local primary key is written to
 * and read from the Parcel, so it survives a round trip.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 数据缓存的实体
 */
@Table(name = "CacheData")
public class CacheData implements Parcelable {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "FKId")
    public int FKId;
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;
    @Expose
    @Column(name = "CacheName")
    public String CacheName;
    @Expose
    @Column(name = "CacheParam")
    public String CacheParam;
    @Expose
    @Column(name = "CacheData")
    public String CacheData;
    @Expose
    @Column(name = "CacheTime")
    public String CacheTime;

    public CacheData() {
    }

    /**
     * Read order matches writeToParcel: the three ints id, FKId and FKFlag, then the four strings.
     */
    protected CacheData(Parcel in) {
        this.id = in.readInt();
        this.FKId = in.readInt();
        this.FKFlag = in.readInt();
        this.CacheName = in.readString();
        this.CacheParam = in.readString();
        this.CacheData = in.readString();
        this.CacheTime = in.readString();
    }

    public static final Creator<CacheData> CREATOR = new Creator<CacheData>() {
        @Override
        public CacheData createFromParcel(Parcel in) {
            return new CacheData(in);
        }

        @Override
        public CacheData[] newArray(int size) {
            return new CacheData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.FKId);
        dest.writeInt(this.FKFlag);
        dest.writeString(this.CacheName);
        dest.writeString(this.CacheParam);
        dest.writeString(this.CacheData);
        dest.writeString(this.CacheTime);
    }
}
