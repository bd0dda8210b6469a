/*
 * Holds the app-update record parsed from JSON through the @Expose fields, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the ten fields in one fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AppUpdateResponse implements Parcelable {

    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int Build;
    @Expose
    public String Version;
    @Expose
    public String Platfrom;
    @Expose
    public String AppName;
    @Expose
    public String BundleId;
    @Expose
    public String Url;
    @Expose
    public int UpdateMode;
    @Expose
    public String Remark;

    /**
     * Reads ints and strings in exactly the sequence writeToParcel writes them. Swapping or adding
     * a field on one side only shifts every later value onto the wrong field.
     */
    protected AppUpdateResponse(Parcel in) {
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        Build = in.readInt();
        Version = in.readString();
        Platfrom = in.readString();
        AppName = in.readString();
        BundleId = in.readString();
        Url = in.readString();
        UpdateMode = in.readInt();
        Remark = in.readString();
    }

    public static final Creator<AppUpdateResponse> CREATOR = new Creator<AppUpdateResponse>() {
        @Override
        public AppUpdateResponse createFromParcel(Parcel in) {
            return new AppUpdateResponse(in);
        }

        @Override
        public AppUpdateResponse[] newArray(int size) {
            return new AppUpdateResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Proprietor);
        parcel.writeInt(ProprietorId);
        parcel.writeInt(Build);
        parcel.writeString(Version);
        parcel.writeString(Platfrom);
        parcel.writeString(AppName);
        parcel.writeString(BundleId);
        parcel.writeString(Url);
        parcel.writeInt(UpdateMode);
        parcel.writeString(Remark);
    }
}
