/*
 * Gson bean for one change to an order's amount, holding OriginalAmount and AdjustAmount with the
 * cause, time and maker; OrderInfo keeps a list of these.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class Adjust {

    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public String IP;
    @Expose
    public String AddTime;
    @Expose
    public int MakerId;
    @Expose
    public String Cause;
    @Expose
    public int IsStore;
    @Expose
    public double OriginalAmount;
    @Expose
    public double AdjustAmount;
    @Expose
    public int FreeFreight;
}
