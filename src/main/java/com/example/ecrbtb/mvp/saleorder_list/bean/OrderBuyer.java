/*
 * Buyer side of an order in a shipping response: odd number, real name, mobile, full address,
 * status and IsStore, keyed by Id.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderBuyer {

    @Expose
    public int Id;
    @Expose
    public String OddNumber;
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
    public String RealName;
    @Expose
    public String Mobile;
    @Expose
    public int Status;
    @Expose
    public int IsStore;
}
