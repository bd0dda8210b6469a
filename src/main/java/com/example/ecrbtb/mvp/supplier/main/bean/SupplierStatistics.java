/*
 * Holds the figures that requestSupplierStatistics passes on; the server sends a list and only its
 * first element is used. All counts are int, and only TodayOrderAmount is a double.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class SupplierStatistics {

    @Expose
    public int SupplierId;
    @Expose
    public int TodayOrderCount;
    @Expose
    public double TodayOrderAmount;
    @Expose
    public int WaitAuditCount;
    @Expose
    public int WaitRefundCount;
    @Expose
    public int WaitRetreatCount;
    @Expose
    public int SaleProductCount;
    @Expose
    public int TodayStoreCount;
    @Expose
    public int NoPayCount;
    @Expose
    public int NoSendCount;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
}
