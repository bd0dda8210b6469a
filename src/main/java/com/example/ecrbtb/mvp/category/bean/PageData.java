/*
 * One page of a paged result read by Gson: totals, page size and index, and that page's items as
 * T.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PageData<T> {

    @Expose
    public int TotalCount;
    @Expose
    public int TotalPage;
    @Expose
    public int PageSize;
    @Expose
    public int PageIndex;
    @Expose
    public List<T> Data;
}
