/*
 * Gson payload that wraps a count and a list of arrears orders.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ArrearsResponse {
    @Expose
    public int count;
    @Expose
    public List<ArrearsOrder> data;
}
