/*
 * Describes a video attached to a goods item: its paths, file name, type, source, size and a
 * hasVideo int. Gson decodes it from JSON, and it travels between Android components as a
 * Parcelable whose constructor and writeToParcel mirror each other field by field.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductVideo implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int GoodsId;
    @Expose
    public String VirtualPath;
    @Expose
    public String ActualPath;
    @Expose
    public String FileName;
    @Expose
    public String FileType;
    @Expose
    public int Source;
    @Expose
    public int FileSize;
    @Expose
    public int hasVideo;

    /**
     * Reads must follow exactly the order writeToParcel writes in. A Parcel carries no field
     * names, so swapping two int reads would silently mix values.
     */
    protected ProductVideo(Parcel in) {
        Id = in.readInt();
        GoodsId = in.readInt();
        VirtualPath = in.readString();
        ActualPath = in.readString();
        FileName = in.readString();
        FileType = in.readString();
        Source = in.readInt();
        FileSize = in.readInt();
        hasVideo = in.readInt();
    }

    public static final Creator<ProductVideo> CREATOR = new Creator<ProductVideo>() {
        @Override
        public ProductVideo createFromParcel(Parcel in) {
            return new ProductVideo(in);
        }

        @Override
        public ProductVideo[] newArray(int size) {
            return new ProductVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(GoodsId);
        dest.writeString(VirtualPath);
        dest.writeString(ActualPath);
        dest.writeString(FileName);
        dest.writeString(FileType);
        dest.writeInt(Source);
        dest.writeInt(FileSize);
        dest.writeInt(hasVideo);
    }
}
