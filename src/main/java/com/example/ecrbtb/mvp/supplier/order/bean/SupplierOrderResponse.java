/*
 * Gson-mapped supplier order list result: an int count, the Order list and a double totalPayables
 * amount.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Desc 供应商订单列表数据类
 */

public class SupplierOrderResponse {

    @Expose
    public int count;

    @Expose
    public List<Order> data;

    @Expose
    public double totalPayables;

}
