/*
 * An order's invoice request: type, title and content, the payer's name, code, address, bank,
 * account and phone, a postal address and TaxpayerType.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderInvoice {

    @Expose
    public int Id;
    @Expose
    public String PostAddress;
    @Expose
    public String Account;
    @Expose
    public String Tel;
    @Expose
    public String Content;
    @Expose
    public String InvTitle;
    @Expose
    public int InvType;
    @Expose
    public String Name;
    @Expose
    public String Code;
    @Expose
    public String Address;
    @Expose
    public String Bank;
    @Expose
    public int TaxpayerType;
}
