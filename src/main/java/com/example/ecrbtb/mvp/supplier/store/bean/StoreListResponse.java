/*
 * Gson target for one page of the store list call; StoreListBiz copies TotalCount and Data into
 * its list response.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import com.example.ecrbtb.mvp.login.bean.Store;
import com.google.gson.annotations.Expose;

import java.util.List;

public class StoreListResponse {
    @Expose
    public int PageIndex;
    @Expose
    public int PageSize;
    @Expose
    public int TotalCount;
    @Expose
    public int TotalPage;
    @Expose
    public List<Store> Data;
}
