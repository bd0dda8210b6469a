/*
 * Holds one dealing record with Gson-exposed fields; IsChecked has no @Expose annotation and
 * carries list selection state only.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

public class DealingPay{

    @Expose
    public int Id;
    @Expose
    public String OddNumber;
    @Expose
    public int StoreId;
    // Type:1=预存款;2=退款
    @Expose
    public int Type;
    @Expose
    public double Amount;

    public boolean IsChecked;

}
