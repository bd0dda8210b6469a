/*
 * Holds an order's delivery contact for Gson: name, mobile, a province, city and area address,
 * street and postcode, tied to the order by OrderId.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class Consignee {

    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public String Name;
    @Expose
    public String Mobile;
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
    public int IsStore;
}
