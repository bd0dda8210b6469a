/*
 * Holds one unpaid order as Gson maps it from the server and lets Android pass it between
 * components as a Parcelable. The private constructor and writeToParcel read and write the same
 * fields in the same order, and CREATOR rebuilds instances from that stream. The adapter reads
 * OddNumber, AddTime and Payables for display and totals, and it keeps the row selection in
 * IsChecked.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ArrearsOrder implements Parcelable {
    public boolean IsChecked;
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    /**
     * Shown in the list row after the order-number label.
     */
    @Expose
    public String OddNumber;
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public int SourceId;
    @Expose
    public String SourceName;
    @Expose
    public String OrderType;
    @Expose
    public int IsInvoice;
    @Expose
    public String DeliveryTime;
    @Expose
    public String CallConfirm;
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
    public String DeliveryName;
    @Expose
    public int LogisticsId;
    @Expose
    public String LogisticsName;
    @Expose
    public String LogisticsNum;
    @Expose
    public int DiscountType;
    @Expose
    public int DiscountId;
    @Expose
    public double Weight;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    @Expose
    public double ProductNum;
    @Expose
    public double ProductAmount;
    @Expose
    public double TotalAmount;
    @Expose
    public double ProductDiscount;
    @Expose
    public double OrderDiscount;
    @Expose
    public double CouponDiscount;
    /**
     * The adapter sums this field over the checked orders to get the selected total.
     */
    @Expose
    public double Payables;
    @Expose
    public int TotalIntegral;
    @Expose
    public int PayableIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public String Voucher;
    @Expose
    public String PayMoney;
    @Expose
    public String BuyRemark;
    @Expose
    public String SellRemark;
    @Expose
    public String DiscountDesc;
    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public String PayTime;
    @Expose
    public String ReceiveTime;
    @Expose
    public String DispatchTime;
    @Expose
    public String IP;
    /**
     * Kept as text and formatted by DateUtils.dateToString7 for the row's order-time label.
     */
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public String Remark;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;
    @Expose
    public int IsAlone;
    @Expose
    public int ParentId;
    @Expose
    public int FKWay;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int OrderTypeId;
    @Expose
    public double PaidMoney;
    @Expose
    public String BillCode;
    @Expose
    public String ParentNumber;
    @Expose
    public String OddNumbers;

    /**
     * Rebuilds an order from a parcel by reading values strictly in the order writeToParcel wrote
     * them. A Parcel carries no field names, so each read must match the type and position of its
     * write. Adding, removing or moving a field means changing both methods at the same position,
     * or every later value is misread.
     */
    protected ArrearsOrder(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        OddNumber = in.readString();
        UserId = in.readInt();
        UserName = in.readString();
        SourceId = in.readInt();
        SourceName = in.readString();
        OrderType = in.readString();
        IsInvoice = in.readInt();
        DeliveryTime = in.readString();
        CallConfirm = in.readString();
        PayTypeId = in.readInt();
        PaymentId = in.readInt();
        IsDelivery = in.readInt();
        // Freight is written as a double between two ints, so it is read back with readDouble at
        // the same spot.
        Freight = in.readDouble();
        FreeFreight = in.readInt();
        DeliveryId = in.readInt();
        DeliveryName = in.readString();
        LogisticsId = in.readInt();
        LogisticsName = in.readString();
        LogisticsNum = in.readString();
        DiscountType = in.readInt();
        DiscountId = in.readInt();
        Weight = in.readDouble();
        Taxes = in.readDouble();
        TaxRate = in.readDouble();
        ProductNum = in.readDouble();
        ProductAmount = in.readDouble();
        TotalAmount = in.readDouble();
        ProductDiscount = in.readDouble();
        OrderDiscount = in.readDouble();
        CouponDiscount = in.readDouble();
        // Payables is read in the same position writeToParcel uses, which the selected-total sum
        // depends on.
        Payables = in.readDouble();
        TotalIntegral = in.readInt();
        PayableIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        Voucher = in.readString();
        PayMoney = in.readString();
        BuyRemark = in.readString();
        SellRemark = in.readString();
        DiscountDesc = in.readString();
        Status = in.readInt();
        PayStatus = in.readInt();
        PayTime = in.readString();
        ReceiveTime = in.readString();
        DispatchTime = in.readString();
        IP = in.readString();
        AddTime = in.readString();
        UpTime = in.readString();
        Remark = in.readString();
        Gifts = in.readString();
        Coupons = in.readString();
        IsAlone = in.readInt();
        ParentId = in.readInt();
        FKWay = in.readInt();
        ReceiveFKFlag = in.readInt();
        ReceiveFKId = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        OrderTypeId = in.readInt();
        PaidMoney = in.readDouble();
        BillCode = in.readString();
        ParentNumber = in.readString();
        // OddNumbers is the last value in the stream, matching the final write.
        OddNumbers = in.readString();
    }

    /**
     * Writes the exposed fields in the same fixed order the parcel constructor reads them. Null
     * strings are allowed, because Parcel.writeString records a null that readString returns.
     * IsChecked is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeString(OddNumber);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeInt(SourceId);
        dest.writeString(SourceName);
        dest.writeString(OrderType);
        dest.writeInt(IsInvoice);
        dest.writeString(DeliveryTime);
        dest.writeString(CallConfirm);
        dest.writeInt(PayTypeId);
        dest.writeInt(PaymentId);
        dest.writeInt(IsDelivery);
        dest.writeDouble(Freight);
        dest.writeInt(FreeFreight);
        dest.writeInt(DeliveryId);
        dest.writeString(DeliveryName);
        dest.writeInt(LogisticsId);
        dest.writeString(LogisticsName);
        dest.writeString(LogisticsNum);
        dest.writeInt(DiscountType);
        dest.writeInt(DiscountId);
        dest.writeDouble(Weight);
        dest.writeDouble(Taxes);
        dest.writeDouble(TaxRate);
        dest.writeDouble(ProductNum);
        dest.writeDouble(ProductAmount);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(ProductDiscount);
        dest.writeDouble(OrderDiscount);
        dest.writeDouble(CouponDiscount);
        dest.writeDouble(Payables);
        dest.writeInt(TotalIntegral);
        dest.writeInt(PayableIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeString(Voucher);
        dest.writeString(PayMoney);
        dest.writeString(BuyRemark);
        dest.writeString(SellRemark);
        dest.writeString(DiscountDesc);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeString(PayTime);
        dest.writeString(ReceiveTime);
        dest.writeString(DispatchTime);
        dest.writeString(IP);
        dest.writeString(AddTime);
        dest.writeString(UpTime);
        dest.writeString(Remark);
        dest.writeString(Gifts);
        dest.writeString(Coupons);
        dest.writeInt(IsAlone);
        dest.writeInt(ParentId);
        dest.writeInt(FKWay);
        dest.writeInt(ReceiveFKFlag);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(OrderTypeId);
        dest.writeDouble(PaidMoney);
        dest.writeString(BillCode);
        dest.writeString(ParentNumber);
        dest.writeString(OddNumbers);
    }

    /**
     * Returns 0 because the order holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR field to rebuild orders and arrays of orders when they are
     * unparcelled.
     */
    public static final Parcelable.Creator<ArrearsOrder> CREATOR = new Parcelable.Creator<ArrearsOrder>() {
        @Override
        public ArrearsOrder createFromParcel(Parcel in) {
            return new ArrearsOrder(in);
        }

        // Returns an array of the requested size with every slot null, for Android to fill.
        @Override
        public ArrearsOrder[] newArray(int size) {
            return new ArrearsOrder[size];
        }
    };
}
