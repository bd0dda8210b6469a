/*
 * Holds one group-buy order from the order list reply, filled by Gson through its public @Expose
 * fields, together with its product lines. It can be sent between Android components as a
 * Parcelable. As a MultiItemEntity of type 2 it forms the order row that
 * handlerMultiItemEntityData places after the order's header and product rows.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 拼团订单列表
 */
public class GroupOrder implements Parcelable, MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int UserId;
    @Expose
    public int SellerFKId;
    @Expose
    public int SellerFKFlag;
    @Expose
    public String SellerName;
    //拼团编号
    @Expose
    public String GroupNumber;
    @Expose
    public String BuyerName;
    @Expose
    public int OrderId;
    //订单编号
    @Expose
    public String OddNumber;
    //应付款
    @Expose
    public double Payables;
    @Expose
    public double OrderAmount;
    //订金
    @Expose
    public double Earnest;
    //拼团结束时间
    @Expose
    public String EndTime;
    @Expose
    public String AddTime;

    /**
     * Hours allowed for paying the deposit, counted from AddTime; setGroupOrderStatus turns it
     * into milliseconds, so 24 becomes 24 * 3600 * 1000 = 86,400,000.
     */
    @Expose
    public int EarnestPayHour;
    //尾款订单支付截止小时数
    @Expose
    public int RetainagePayHour;

    /**
     * setGroupOrderStatus reads -1 as cancelled and 0 as failed; any other value is an active
     * order whose text then depends on PayStatus and OrderId.
     */
    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public int OrderPayStatus;
    @Expose
    public int OrderStatus;
    @Expose
    public int GroupType;
    @Expose
    public String OddNumbers;
    /**
     * Display text for the order state; the list builder copies it unchanged into the header row.
     */
    @Expose
    public String GroupStatus;

    @Expose
    public List<GroupOrderProduct> Products;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place but not the other shifts every later value.
     */
    protected GroupOrder(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        UserId = in.readInt();
        SellerFKId = in.readInt();
        SellerFKFlag = in.readInt();
        SellerName = in.readString();
        GroupNumber = in.readString();
        BuyerName = in.readString();
        OrderId = in.readInt();
        OddNumber = in.readString();
        Payables = in.readDouble();
        OrderAmount = in.readDouble();
        Earnest = in.readDouble();
        EndTime = in.readString();
        AddTime = in.readString();
        EarnestPayHour = in.readInt();
        RetainagePayHour = in.readInt();
        Status = in.readInt();
        PayStatus = in.readInt();
        OrderPayStatus = in.readInt();
        OrderStatus = in.readInt();
        GroupType = in.readInt();
        OddNumbers = in.readString();
        GroupStatus = in.readString();
        // Each product is rebuilt with GroupOrderProduct.CREATOR. Its parcel form does not hold
        // the groupOrder back-reference, so that link is null after unparcelling.
        Products = in.createTypedArrayList(GroupOrderProduct.CREATOR);
    }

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
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(UserId);
        dest.writeInt(SellerFKId);
        dest.writeInt(SellerFKFlag);
        dest.writeString(SellerName);
        dest.writeString(GroupNumber);
        dest.writeString(BuyerName);
        dest.writeInt(OrderId);
        dest.writeString(OddNumber);
        dest.writeDouble(Payables);
        dest.writeDouble(OrderAmount);
        dest.writeDouble(Earnest);
        dest.writeString(EndTime);
        dest.writeString(AddTime);
        dest.writeInt(EarnestPayHour);
        dest.writeInt(RetainagePayHour);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeInt(OrderPayStatus);
        dest.writeInt(OrderStatus);
        dest.writeInt(GroupType);
        dest.writeString(OddNumbers);
        dest.writeString(GroupStatus);
        dest.writeTypedList(Products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Type 2 picks the order layout in the multi-layout list; the header uses 0 and products use
     * 1.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
