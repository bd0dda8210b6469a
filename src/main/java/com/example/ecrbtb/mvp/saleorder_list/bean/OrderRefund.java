/*
 * A refund record for an order, with the amount, the bank account and area it goes to, the
 * applicant, the status and the refunded Integral, linked to a return through RetreatId.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderRefund {

    @Expose
    public String OddNumber;
    @Expose
    public double Amount;
    @Expose
    public String AccountName;
    @Expose
    public String Account;
    @Expose
    public String BankName;
    @Expose
    public String OpenBank;
    @Expose
    public String Area;
    @Expose
    public String City;
    @Expose
    public String Province;
    @Expose
    public int RefundType;
    @Expose
    public int Status;
    @Expose
    public String ApplyName;
    @Expose
    public String ApplyTime;
    @Expose
    public String ApplyDesc;
    @Expose
    public int Id;
    @Expose
    public int RetreatId;
    /**
     * The From, To and Receive groups each pair a flag with an id, the same FKFlag and FKId shape
     * that OrderInfo uses.
     */
    @Expose
    public int FromFKFlag;
    @Expose
    public int FromFKId;
    @Expose
    public int ToFKFlag;
    @Expose
    public int ToFKId;
    @Expose
    public int Integral;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int OrderId;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
}
