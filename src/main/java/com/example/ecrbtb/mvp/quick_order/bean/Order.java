/*
 * Holds one order as Gson fills it and makes it Parcelable so it can be sent to another screen. As
 * a MultiItemEntity it reports type 2, while its OrderItem rows report type 1 in the same list.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order. The
 * constructor also rebuilds each OrderItems entry's back-link, because OrderItem does not write
 * that field.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单（订单列表的底部行，item type 2）。Children 为服务器返回的订单明细；
 * OrderItems 为 biz 组装列表时筛出的本订单明细（不序列化）。两者都随 Parcel 传递。
 */
public class Order implements MultiItemEntity, Parcelable {

    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;                    //卖家（供应商）id
    @Expose
    public int UserId;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int IsAlone;
    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public int PayTypeId;
    @Expose
    public int CancelStatus;
    @Expose
    public int OrderTypeId;
    @Expose
    public int IsComment;
    @Expose
    public int IsRetreatAuthor;
    @Expose
    public int PayableIntegral;
    @Expose
    public int DeductionIntegral;

    @Expose
    public double Payables;
    @Expose
    public double PaidMoney;
    @Expose
    public double ProductAmount;
    @Expose
    public double ProductNum;
    @Expose
    public double RetreatCount;

    @Expose
    public String OddNumber;
    @Expose
    public String OddNumbers;
    @Expose
    public String ParentOddNumber;
    @Expose
    public String AddTime;
    @Expose
    public String DispatchTime;
    @Expose
    public String CancelReason;
    @Expose
    public String PayName;
    @Expose
    public String SellerName;
    @Expose
    public String SourceName;
    @Expose
    public String UserName;

    @Expose
    public List<OrderItem> Children;

    public List<OrderItem> OrderItems;

    public Order() {
    }

    @Override
    public int getItemType() {
        // Type 2 keeps orders apart from their OrderItem rows (type 1) in a multi-type adapter.
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is ints, then doubles, then strings, then the two lists. A new field
        // must go in at the same place here and in the constructor.
        dest.writeInt(this.Id);
        dest.writeInt(this.FKFlag);
        dest.writeInt(this.FKId);
        dest.writeInt(this.UserId);
        dest.writeInt(this.Proprietor);
        dest.writeInt(this.ProprietorId);
        dest.writeInt(this.IsAlone);
        dest.writeInt(this.Status);
        dest.writeInt(this.PayStatus);
        dest.writeInt(this.PayTypeId);
        dest.writeInt(this.CancelStatus);
        dest.writeInt(this.OrderTypeId);
        dest.writeInt(this.IsComment);
        dest.writeInt(this.IsRetreatAuthor);
        dest.writeInt(this.PayableIntegral);
        dest.writeInt(this.DeductionIntegral);
        dest.writeDouble(this.Payables);
        dest.writeDouble(this.PaidMoney);
        dest.writeDouble(this.ProductAmount);
        dest.writeDouble(this.ProductNum);
        dest.writeDouble(this.RetreatCount);
        dest.writeString(this.OddNumber);
        dest.writeString(this.OddNumbers);
        dest.writeString(this.ParentOddNumber);
        dest.writeString(this.AddTime);
        dest.writeString(this.DispatchTime);
        dest.writeString(this.CancelReason);
        dest.writeString(this.PayName);
        dest.writeString(this.SellerName);
        dest.writeString(this.SourceName);
        dest.writeString(this.UserName);
        // writeTypedList writes a null list as a marker, so createTypedArrayList reads it back as
        // null rather than an empty list.
        dest.writeTypedList(this.Children);
        dest.writeTypedList(this.OrderItems);
    }

    protected Order(Parcel in) {
        this.Id = in.readInt();
        this.FKFlag = in.readInt();
        this.FKId = in.readInt();
        this.UserId = in.readInt();
        this.Proprietor = in.readInt();
        this.ProprietorId = in.readInt();
        this.IsAlone = in.readInt();
        this.Status = in.readInt();
        this.PayStatus = in.readInt();
        this.PayTypeId = in.readInt();
        this.CancelStatus = in.readInt();
        this.OrderTypeId = in.readInt();
        this.IsComment = in.readInt();
        this.IsRetreatAuthor = in.readInt();
        this.PayableIntegral = in.readInt();
        this.DeductionIntegral = in.readInt();
        this.Payables = in.readDouble();
        this.PaidMoney = in.readDouble();
        this.ProductAmount = in.readDouble();
        this.ProductNum = in.readDouble();
        this.RetreatCount = in.readDouble();
        this.OddNumber = in.readString();
        this.OddNumbers = in.readString();
        this.ParentOddNumber = in.readString();
        this.AddTime = in.readString();
        this.DispatchTime = in.readString();
        this.CancelReason = in.readString();
        this.PayName = in.readString();
        this.SellerName = in.readString();
        this.SourceName = in.readString();
        this.UserName = in.readString();
        // Items in Children keep a null order after reading, because only OrderItems are re-linked
        // below.
        this.Children = in.createTypedArrayList(OrderItem.CREATOR);
        this.OrderItems = in.createTypedArrayList(OrderItem.CREATOR);
        // OrderItem does not write its order field, so the back-link is rebuilt here after
        // reading.
        if (this.OrderItems != null) {
            for (OrderItem item : this.OrderItems) {
                item.order = this;
            }
        }
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
