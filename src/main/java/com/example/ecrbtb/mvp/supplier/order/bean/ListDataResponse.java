/*
 * Gson-mapped list response pairing an int count with a typed data list.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Desc 列表数据响应
 */


public class ListDataResponse<T> {

    @Expose
    public int count;

    @Expose
    public List<T> data;

}
