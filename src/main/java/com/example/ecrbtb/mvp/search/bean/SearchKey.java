/*
 * Holds one saved search keyword: xUtils maps the annotated fields to the SearchKey table, and the
 * Parcelable methods write and read id, StoreId, KeyWords and SearchTime in the same order, since
 * a Parcel is read back by position.
 */
package com.example.ecrbtb.mvp.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SearchKey")
public class SearchKey implements Parcelable {
    /**
     * A new object starts at 0, and SearchBiz deletes only keys whose id is above 0.
     */
    @Column(name = "id", isId = true)
    public int id;
    /**
     * 商户ID
     */
    @Expose
    @Column(name = "StoreId")
    public int StoreId;

    /**
     * 关键词
     */
    @Expose
    @Column(name = "KeyWords")
    public String KeyWords;

    /**
     * 搜索时间
     */
    @Expose
    @Column(name = "SearchTime")
    public String SearchTime;

    /**
     * Has no column and is not parceled, so it is never stored, and a copy read from a parcel
     * starts false.
     */
    public boolean IsSelected;

    public SearchKey() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.StoreId);
        dest.writeString(this.KeyWords);
        dest.writeString(this.SearchTime);
    }

    protected SearchKey(Parcel in) {
        this.id = in.readInt();
        this.StoreId = in.readInt();
        this.KeyWords = in.readString();
        this.SearchTime = in.readString();
    }

    public static final Creator<SearchKey> CREATOR = new Creator<SearchKey>() {
        @Override
        public SearchKey createFromParcel(Parcel source) {
            return new SearchKey(source);
        }

        @Override
        public SearchKey[] newArray(int size) {
            return new SearchKey[size];
        }
    };
}
