/*
 * Generic paging envelope; T is the item type of the list being loaded.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of a goods or product list; Data holds the page's T items.
 */
public class GoodsListResponse<T> {

    @Expose
    public int PageIndex;
    @Expose
    public int PageSize;
    @Expose
    public int TotalCount;
    @Expose
    public int TotalPage;
    @Expose
    public List<T> Data;
}
