/*
 * Holds the supplier's basic account data that requestSupplierBaseInfo passes to its listener as
 * the Content of the response. Gson fills each field by its exact name. Money and quantity fields
 * are double, and all time values are kept as strings, so no date parsing happens here.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class SupplierBaseInfo {

    @Expose
    public int AppId;
    @Expose
    public String SoftwareName;
    @Expose
    public String OddNumber;
    @Expose
    public String Name;
    @Expose
    public String BuyerName;
    @Expose
    public double Amount;
    @Expose
    public double Quantity;
    @Expose
    public double DiscountAmount;
    @Expose
    public double Payables;
    @Expose
    public int PayStatus;
    @Expose
    public String PayTime;
    @Expose
    public int PaymentId;
    @Expose
    public String Users;
    @Expose
    public int SmsUsables;
    @Expose
    public String Des;
    @Expose
    public String Expired;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public String Flag;
    @Expose
    public String SN;
    /**
     * AddTime and the other time fields stay as raw server text; any comparison or formatting has
     * to parse them first.
     */
    @Expose
    public String AddTime;
    @Expose
    public String Description;


    @Expose
    public String Unit;
    @Expose
    public String PeriodUnitDes;
    @Expose
    public String BeginTime;
    @Expose
    public String ExpireTime;
    @Expose
    public String ExpireTime1;
    @Expose
    public int Id;
    @Expose
    public int Days;
    @Expose
    public int PeriodUnit;
    @Expose
    public int TimePeriod;
    @Expose
    public double Price;

}
