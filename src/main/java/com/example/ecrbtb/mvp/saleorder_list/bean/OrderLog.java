/*
 * One entry of an order's processing history: text, time, operator and description.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderLog {

    @Expose
    public String ProcInfo;
    @Expose
    public String ProcTime;
    @Expose
    public String Operator;
    @Expose
    public String Descs;
}
