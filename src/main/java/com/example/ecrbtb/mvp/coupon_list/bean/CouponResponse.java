/*
 * Gson-mapped page of coupons, holding the list for one request and the server's count.
 */
package com.example.ecrbtb.mvp.coupon_list.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CouponResponse {
    @Expose
    public int count;
    @Expose
    public List<Coupon> data;
}
