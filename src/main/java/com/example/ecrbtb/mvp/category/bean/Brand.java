/*
 * Brand entry of the category detail's brand section, stored as a row of the Brand table through
 * the xUtils ORM, filled from JSON by Gson through @Expose, and passed between components as a
 * Parcel. The server Id is stored in the BrandId column, while the private id field is the table's
 * own primary key. The Parcel carries every exposed field, three ints, then the thirteen strings,
 * then three more ints, and the reading constructor mirrors writeToParcel field for field. The
 * primary key has no @Expose and is not parcelled, so an unparcelled copy has id 0.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 分类详情之品牌专区
 */
@Table(name = "Brand")
public class Brand implements Parcelable {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * The server brand Id is kept in the BrandId column, separate from the local id key.
     */
    @Column(name = "BrandId")
    @Expose
    public int Id;
    @Column(name = "Name")
    @Expose
    public String Name;
    @Column(name = "Alias")
    @Expose
    public String Alias;
    @Column(name = "Spell")
    @Expose
    public String Spell;
    @Column(name = "Url")
    @Expose
    public String Url;
    @Column(name = "Logo")
    @Expose
    public String Logo;
    @Column(name = "Keyword")
    @Expose
    public String Keyword;
    @Column(name = "Country")
    @Expose
    public String Country;
    @Column(name = "Area")
    @Expose
    public String Area;
    @Column(name = "Intro")
    @Expose
    public String Intro;
    @Column(name = "Story")
    @Expose
    public String Story;
    @Column(name = "Category")
    @Expose
    public String Category;
    @Column(name = "Style")
    @Expose
    public String Style;
    @Column(name = "Groups")
    @Expose
    public String Groups;
    @Column(name = "ProprietorId")
    @Expose
    public int ProprietorId;
    @Column(name = "Proprietor")
    @Expose
    public int Proprietor;
    @Column(name = "Reorder")
    @Expose
    public int Reorder;
    @Column(name = "Status")
    @Expose
    public int Status;
    @Column(name = "CategoryId")
    @Expose
    public int CategoryId;


    public Brand() {
    }

    /**
     * Field order must match writeToParcel exactly: Proprietor, ProprietorId, Id, the thirteen
     * strings from Name to Groups, then Reorder, Status and CategoryId.
     */
    protected Brand(Parcel in) {
        this.Proprietor = in.readInt();
        this.ProprietorId = in.readInt();
        this.Id = in.readInt();
        this.Name = in.readString();
        this.Alias = in.readString();
        this.Spell = in.readString();
        this.Url = in.readString();
        this.Logo = in.readString();
        this.Keyword = in.readString();
        this.Country = in.readString();
        this.Area = in.readString();
        this.Intro = in.readString();
        this.Story = in.readString();
        this.Category = in.readString();
        this.Style = in.readString();
        this.Groups = in.readString();
        this.Reorder = in.readInt();
        this.Status = in.readInt();
        this.CategoryId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Proprietor);
        dest.writeInt(this.ProprietorId);
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.Alias);
        dest.writeString(this.Spell);
        dest.writeString(this.Url);
        dest.writeString(this.Logo);
        dest.writeString(this.Keyword);
        dest.writeString(this.Country);
        dest.writeString(this.Area);
        dest.writeString(this.Intro);
        dest.writeString(this.Story);
        dest.writeString(this.Category);
        dest.writeString(this.Style);
        dest.writeString(this.Groups);
        dest.writeInt(this.Reorder);
        dest.writeInt(this.Status);
        dest.writeInt(this.CategoryId);
    }

    /**
     * Builds instances through the Parcel constructor, which Android needs to unparcel a Brand.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
