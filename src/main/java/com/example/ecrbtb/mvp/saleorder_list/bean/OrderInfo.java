/*
 * Order detail bean that Gson fills from JSON and that can be passed between Android components as
 * a Parcelable. writeToParcel writes its scalar fields to a Parcel, and the protected constructor,
 * called through CREATOR, reads them back in the same order. The lists items, children, adjusts
 * and attachmentTable are not parcelled, so a copy rebuilt from a Parcel has them null. T only
 * types the children list; CREATOR works with the raw type.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderInfo<T> implements Parcelable {

    public List<OrderItem> items;

    /**
     * Rebuilds an order by reading each value in exactly the order writeToParcel wrote it; a
     * Parcel carries no field names, so adding, removing or reordering a read without the matching
     * write shifts every later value onto the wrong field or type.
     */
    protected OrderInfo(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        OddNumber = in.readString();
        PayStatus = in.readInt();
        UserId = in.readInt();
        UserName = in.readString();
        SourceId = in.readInt();
        SourceName = in.readString();
        OrderTypeId = in.readInt();
        OrderType = in.readString();
        BuyerFKFlag = in.readInt();
        IsInvoice = in.readInt();
        PayTypeId = in.readInt();
        PaymentId = in.readInt();
        IsDelivery = in.readInt();
        // Freight is a double, so this readDouble must line up with writeDouble; an int read here
        // would misread every value after it.
        Freight = in.readDouble();
        FreeFreight = in.readInt();
        DeliveryId = in.readInt();
        LogisticsId = in.readInt();
        LogisticsName = in.readString();
        LogisticsNum = in.readString();
        DiscountDesc = in.readString();
        Weight = in.readDouble();
        ProductNum = in.readDouble();
        TotalAmount = in.readDouble();
        ProductAmount = in.readDouble();
        PaidMoney = in.readDouble();
        ProductDiscount = in.readDouble();
        OrderDiscount = in.readDouble();
        CouponDiscount = in.readDouble();
        Discount = in.readDouble();
        Payables = in.readDouble();
        BuyRemark = in.readString();
        PayTime = in.readString();
        ReceiveTime = in.readString();
        Status = in.readInt();
        // PayStatus1 and, further down, UserName1 are fields separate from PayStatus and UserName,
        // each with its own slot in the stream.
        PayStatus1 = in.readInt();
        DispatchTime = in.readString();
        TotalIntegral = in.readInt();
        IP = in.readString();
        AddTime = in.readString();
        UpTime = in.readString();
        PayableIntegral = in.readInt();
        ParentId = in.readInt();
        IsAlone = in.readInt();
        DeductionIntegral = in.readInt();
        Taxes = in.readDouble();
        TaxRate = in.readDouble();
        ReceiveFKFlag = in.readInt();
        ReceiveFKId = in.readInt();
        ProprietorId = in.readInt();
        // Proprietor is an int in this class, so it travels with readInt and writeInt.
        Proprietor = in.readInt();
        FKWay = in.readInt();
        Credentials = in.readString();
        CancelReason = in.readString();
        CancelStatus = in.readInt();
        Name = in.readString();
        UserName1 = in.readString();
        RealName = in.readString();
        Mobile = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        PostCode = in.readString();
        IsStore = in.readInt();
        PaymentName = in.readString();
        PayName = in.readString();
        TerDiscount = in.readInt();
        // IsParent is the last value read; a new field needs its read appended here and its write
        // appended at the end of writeToParcel.
        IsParent = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR field, which Android uses to rebuild
     * OrderInfo objects from a Parcel; because it is declared with the raw type, the rebuilt
     * object has no element type for children.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Supplies an array of nulls of the requested size when a Parcel holds an array of
            // orders.
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Writes every scalar field in a fixed order that the Parcel constructor mirrors; Strings may
     * be null, because writeString accepts null and readString returns it. The flags argument is
     * unused and the four list fields are skipped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeString(OddNumber);
        dest.writeInt(PayStatus);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeInt(SourceId);
        dest.writeString(SourceName);
        dest.writeInt(OrderTypeId);
        dest.writeString(OrderType);
        dest.writeInt(BuyerFKFlag);
        dest.writeInt(IsInvoice);
        dest.writeInt(PayTypeId);
        dest.writeInt(PaymentId);
        dest.writeInt(IsDelivery);
        dest.writeDouble(Freight);
        dest.writeInt(FreeFreight);
        dest.writeInt(DeliveryId);
        dest.writeInt(LogisticsId);
        dest.writeString(LogisticsName);
        dest.writeString(LogisticsNum);
        dest.writeString(DiscountDesc);
        dest.writeDouble(Weight);
        dest.writeDouble(ProductNum);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(ProductAmount);
        dest.writeDouble(PaidMoney);
        dest.writeDouble(ProductDiscount);
        dest.writeDouble(OrderDiscount);
        dest.writeDouble(CouponDiscount);
        dest.writeDouble(Discount);
        dest.writeDouble(Payables);
        dest.writeString(BuyRemark);
        dest.writeString(PayTime);
        dest.writeString(ReceiveTime);
        dest.writeInt(Status);
        dest.writeInt(PayStatus1);
        dest.writeString(DispatchTime);
        dest.writeInt(TotalIntegral);
        dest.writeString(IP);
        dest.writeString(AddTime);
        dest.writeString(UpTime);
        dest.writeInt(PayableIntegral);
        dest.writeInt(ParentId);
        dest.writeInt(IsAlone);
        dest.writeInt(DeductionIntegral);
        dest.writeDouble(Taxes);
        dest.writeDouble(TaxRate);
        dest.writeInt(ReceiveFKFlag);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(FKWay);
        dest.writeString(Credentials);
        dest.writeString(CancelReason);
        dest.writeInt(CancelStatus);
        dest.writeString(Name);
        dest.writeString(UserName1);
        dest.writeString(RealName);
        dest.writeString(Mobile);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(PostCode);
        dest.writeInt(IsStore);
        dest.writeString(PaymentName);
        dest.writeString(PayName);
        dest.writeInt(TerDiscount);
        dest.writeInt(IsParent);

    }

    /**
     * The order of these declarations does not matter to Gson; only the order inside the two
     * Parcel methods does.
     */
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public String OddNumber;
    @Expose
    public int PayStatus;
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public int SourceId;
    @Expose
    public String SourceName;
    @Expose
    public int OrderTypeId;
    @Expose
    public String OrderType;
    @Expose
    public int BuyerFKFlag;
    @Expose
    public int IsInvoice;
    @Expose
    public int PayTypeId;
    @Expose
    public int PaymentId;
    @Expose
    public int IsDelivery;
    @Expose
    public double Freight;
    @Expose
    public int FreeFreight;
    @Expose
    public int DeliveryId;
    @Expose
    public int LogisticsId;
    @Expose
    public String LogisticsName;
    @Expose
    public String LogisticsNum;
    @Expose
    public String DiscountDesc;
    @Expose
    public double Weight;
    @Expose
    public double ProductNum;
    @Expose
    public double TotalAmount;
    @Expose
    public double ProductAmount;
    @Expose
    public double PaidMoney;
    @Expose
    public double ProductDiscount;
    @Expose
    public double OrderDiscount;
    @Expose
    public double CouponDiscount;
    @Expose
    public double Discount;
    @Expose
    public double Payables;
    @Expose
    public String BuyRemark;
    @Expose
    public String PayTime;
    @Expose
    public String ReceiveTime;
    @Expose
    public int Status;
    @Expose
    public int PayStatus1;
    @Expose
    public String DispatchTime;
    @Expose
    public int TotalIntegral;
    @Expose
    public String IP;
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public int PayableIntegral;
    @Expose
    public int ParentId;
    @Expose
    public int IsAlone;
    @Expose
    public int DeductionIntegral;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;
    @Expose
    public int FKWay;
    @Expose
    public String Credentials;
    @Expose
    public String CancelReason;
    @Expose
    public int CancelStatus;
    @Expose
    public String Name;
    @Expose
    public String UserName1;
    @Expose
    public String RealName;
    @Expose
    public String Mobile;
    @Expose
    public String Province;
    @Expose
    public String City;
    @Expose
    public String Area;
    @Expose
    public String Address;
    @Expose
    public String PostCode;
    @Expose
    public int IsStore;
    @Expose
    public String PaymentName;
    @Expose
    public String PayName;
    @Expose
    public int TerDiscount;
    @Expose
    public int IsParent;
    /**
     * Items of type T; Gson can build them as T only when the order is parsed with a TypeToken
     * that names T, otherwise it has no element class to use.
     */
    @Expose
    public List<T> children;
    /**
     * Amount adjustments and, below, attachments; Gson parses both, but neither is parcelled.
     */
    @Expose
    public List<Adjust> adjusts;
    @Expose
    public List<Attachment> attachmentTable;


}
