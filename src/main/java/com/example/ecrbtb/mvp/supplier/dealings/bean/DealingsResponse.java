/*
 * One page of dealings as the server returns it: the rows in Data, their totals in Properties, and
 * the paging counters.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DealingsResponse {

    public DealingsResponse() {

    }

    @Expose
    public List<Dealings> Data;

    @Expose
    public DealingsAmount Properties;

    @Expose
    public int PageIndex;

    @Expose
    public int TotalCount;

    @Expose
    public int PageSize;

    @Expose
    public int TotalPage;
}
