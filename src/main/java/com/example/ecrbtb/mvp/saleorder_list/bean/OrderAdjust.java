/*
 * Order header as parsed for an amount adjustment: parties, status, delivery and payment ids,
 * integral figures, and money totals from product amount through the discounts to Payables, plus
 * taxes and freight. Ids and counters are ints and amounts are doubles.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderAdjust {

    @Expose
    public int Id;
    @Expose
    public int Order_Id;
    @Expose
    public int Status;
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
    public int ProprietorId;
    /**
     * Proprietor is a String here but an int in OrderInfo and OrderRefund.
     */
    @Expose
    public String Proprietor;
    @Expose
    public int ParentId;
    @Expose
    public int PayableIntegral;
    @Expose
    public String IP;
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public int DeliveryId;
    @Expose
    public String DeliveryName;

    /**
     * These four flags are booleans here, while OrderInfo declares FreeFreight, IsInvoice, IsAlone
     * and IsDelivery as ints and Adjust declares FreeFreight as an int, so values copied between
     * these classes need converting.
     */
    @Expose
    public boolean FreeFreight;
    @Expose
    public boolean IsInvoice;
    @Expose
    public boolean IsAlone;

    @Expose
    public boolean IsDelivery;

    @Expose
    public int PayTypeId;
    @Expose
    public int PaymentId;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int TotalIntegral;
    @Expose
    public int FKId;


    @Expose
    public double Weight;
    @Expose
    public double Freight;
    @Expose
    public double ProductNum;
    @Expose
    public double ProductAmount;
    @Expose
    public double OrderDiscount;
    @Expose
    public double ProductDiscount;
    @Expose
    public double TotalAmount;
    @Expose
    public double OriginalAmount;
    @Expose
    public double CouponDiscount;
    @Expose
    public double Payables;

    @Expose
    public double Taxes;

    @Expose
    public String OddNumber;
    @Expose
    public String OrderType;

    @Expose
    public double TaxRate;
    @Expose
    public int FKFlag;
    @Expose
    public int FKWay;
    @Expose
    public String Address;
}
