/*
 * Models a seller in the cart. It is stored by xUtils in the Seller table, read from JSON through
 * its @Expose fields, parceled, sortable by settlement type and shown as item type 0 in a
 * multi-type list. The local database key id is kept apart from the server Id, which is stored in
 * column SId. PromotRules and IsChecked are neither columns nor parceled, so they live only in
 * memory or in JSON.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Seller")
public class Seller implements Parcelable, Comparable, MultiItemEntity {

    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "SId")
    public int Id = 0;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "SettleType")
    public int SettleType;
    @Expose
    @Column(name = "DeductRate")
    public double DeductRate;

    @Expose
    public List<PromotionRule> PromotRules;               //服务器校验过的字段
    @Expose
    public boolean IsChecked;           //卖家是否选中


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeInt(this.SettleType);
        dest.writeDouble(this.DeductRate);
    }

    public Seller() {
    }

    protected Seller(Parcel in) {
        this.id = in.readInt();
        this.Id = in.readInt();
        this.Name = in.readString();
        this.SettleType = in.readInt();
        this.DeductRate = in.readDouble();
    }

    public static final Creator<Seller> CREATOR = new Creator<Seller>() {
        @Override
        public Seller createFromParcel(Parcel source) {
            return new Seller(source);
        }

        @Override
        public Seller[] newArray(int size) {
            return new Seller[size];
        }
    };

    @Override
    public int compareTo(@NonNull Object o) {
        Seller Seller = (Seller) o;
        // Ascending by SettleType through subtraction; for example 2 against 1 gives 1, so type 1
        // sorts first. The argument must be a Seller.
        return this.SettleType - Seller.SettleType;
    }

    @Override
    public int getItemType() {
        // 0 marks seller rows, while PromotionRule returns 1.
        return 0;
    }
}
