/*
 * Holds a minimum and maximum price, kept as strings and tied to a category, as a row of the
 * PriceScreen table through xUtils annotations. It is also passed between Android components as a
 * Parcelable.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PriceScreen")
public class PriceScreen implements Parcelable {
	@Column(name = "id", isId = true)
	private int id;
    @Expose
    @Column(name = "CategoryId")
    public int CategoryId;
    @Expose
    @Column(name = "MinPrice")
    public String MinPrice;
    @Expose
    @Column(name = "MaxPrice")
    public String MaxPrice;

    public PriceScreen() {
    }

    /**
     * Reads only the two price strings, in the order writeToParcel writes them. id and CategoryId
     * are not in the parcel, so they stay 0 in the rebuilt object.
     */
    protected PriceScreen(Parcel in) {
        MinPrice = in.readString();
        MaxPrice = in.readString();
    }

    public static final Creator<PriceScreen> CREATOR = new Creator<PriceScreen>() {
        @Override
        public PriceScreen createFromParcel(Parcel in) {
            return new PriceScreen(in);
        }

        @Override
        public PriceScreen[] newArray(int size) {
            return new PriceScreen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MinPrice);
        dest.writeString(MaxPrice);
    }
}
