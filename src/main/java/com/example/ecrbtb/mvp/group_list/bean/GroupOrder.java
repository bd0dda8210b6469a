/*
 * Carries a group-buy order summary read by Gson: totals for amount, earnest, weight, quantity and
 * retainage, plus the list of OrderGoods lines. As a Parcelable it can pass between Android
 * components. writeToParcel and the Parcel constructor walk the fields in one fixed order, and
 * CREATOR rebuilds the object from that stream, so the two methods must change together.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupOrder implements Parcelable {
    /**
     * Flag
     **/
    @Expose
    public int Flag;
    /**
     * GroupId
     **/
    @Expose
    public int GroupId;
    /**
     * GroupType
     **/
    @Expose
    public int GroupType;
    /**
     * GroupItemId
     **/
    @Expose
    public int GroupItemId;
    /**
     * ProductId
     **/
    @Expose
    public int ProductId;
    /**
     * TotalAmount
     **/
    @Expose
    public double TotalAmount;
    /**
     * 商品总金额
     **/
    @Expose
    public double TotalOrderAmount;
    /**
     * Earnest
     **/
    @Expose
    public double TotalEarnest;
    /**
     * TotalWeight
     **/
    @Expose
    public double TotalWeight;
    /**
     * TotalQuantity
     **/
    @Expose
    public double TotalQuantity;
    /**
     * TotalRetainage
     **/
    @Expose
    public double TotalRetainage;
    /**
     * SupplierId
     **/
    @Expose
    public int SupplierId;
    /**
     * SupplierName
     **/
    @Expose
    public String SupplierName;
    /**
     * SettleType
     **/
    @Expose
    public int SettleType;
    /**
     * IsFreeFreight
     **/
    @Expose
    public boolean IsFreeFreight;
    /**
     * Freight
     **/
    @Expose
    public double Freight;
    /**
     * Result
     **/
    @Expose
    public String Result;
    /**
     * OrderGoods
     **/
    @Expose
    public List<OrderGoods> Goods;

    /**
     * Empty constructor for filling the object field by field, such as by Gson; declaring the
     * Parcel constructor removed Java's implicit default one.
     */
    public GroupOrder() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * one read without the matching write shifts every later field; for example, a missing readInt
     * for Flag would load GroupId's value into Flag.
     */
    protected GroupOrder(Parcel in) {
        Flag = in.readInt();
        GroupId = in.readInt();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        TotalAmount = in.readDouble();
        TotalOrderAmount = in.readDouble();
        TotalEarnest = in.readDouble();
        TotalWeight = in.readDouble();
        TotalQuantity = in.readDouble();
        TotalRetainage = in.readDouble();
        SupplierId = in.readInt();
        SupplierName = in.readString();
        SettleType = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        IsFreeFreight = in.readByte() != 0;
        Freight = in.readDouble();
        Result = in.readString();
        // Builds the goods list with OrderGoods.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        Goods = in.createTypedArrayList(OrderGoods.CREATOR);
    }

    /**
     * Android looks up this static field by name to unparcel GroupOrder objects; newArray only
     * allocates an array of the requested size.
     */
    public static final Creator<GroupOrder> CREATOR = new Creator<GroupOrder>() {
        @Override
        public GroupOrder createFromParcel(Parcel in) {
            return new GroupOrder(in);
        }

        @Override
        public GroupOrder[] newArray(int size) {
            return new GroupOrder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Flag);
        dest.writeInt(GroupId);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(TotalOrderAmount);
        dest.writeDouble(TotalEarnest);
        dest.writeDouble(TotalWeight);
        dest.writeDouble(TotalQuantity);
        dest.writeDouble(TotalRetainage);
        dest.writeInt(SupplierId);
        dest.writeString(SupplierName);
        dest.writeInt(SettleType);
        dest.writeByte((byte) (IsFreeFreight ? 1 : 0));
        dest.writeDouble(Freight);
        dest.writeString(Result);
        // Each OrderGoods writes its own fields through its writeToParcel, so its field order must
        // also stay matched with its Parcel constructor.
        dest.writeTypedList(Goods);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }
}
