/*
 * Stores the order, invoice and freight settings as one xUtils table row, filled from the @Expose
 * fields of a JSON reply.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CoreConfig")
public class CoreConfig {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "IsAffirmOrder")
    public boolean IsAffirmOrder;
    @Expose
    @Column(name = "IsStoreAffirmOrder")
    public boolean IsStoreAffirmOrder;
    @Expose
    @Column(name = "IsAutoSplit")
    public boolean IsAutoSplit;
    @Expose
    @Column(name = "EnableInvoice")
    public boolean EnableInvoice;
    @Expose
    @Column(name = "ShowSeller")
    public boolean ShowSeller;
    @Expose
    @Column(name = "EnableZeroStockBuy")
    public boolean EnableZeroStockBuy;
    @Expose
    @Column(name = "InvalidHour")
    public int InvalidHour;
    @Expose
    @Column(name = "ReceivedDays")
    public int ReceivedDays;
    @Expose
    @Column(name = "ReturnDays")
    public int ReturnDays;
    @Expose
    @Column(name = "FreightMode")
    public int FreightMode;
    /**
     * Kept as a double, unlike the two invoice rates below, which are floats.
     */
    @Expose
    @Column(name = "OrderLowestBuyMoney")
    public double OrderLowestBuyMoney;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    /**
     * Both rates are floats stored as given; nothing here scales or checks them.
     */
    @Expose
    @Column(name = "ZZInvoiceRate")
    public float ZZInvoiceRate;
    @Expose
    @Column(name = "PTInvoiceRate")
    public float PTInvoiceRate;
}
