/*
 * One payment received against an order: trade number, amount, time, method, payer and remark.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderReceive {

    @Expose
    public String OddNumber;
    @Expose
    public String TradeNumber;
    @Expose
    public double Amount;
    @Expose
    public String AddTime;
    @Expose
    public String PayMethod;
    @Expose
    public String PayerName;
    @Expose
    public String Remark;
}
