/*
 * Gson-mapped gift package with an id, a name and its bundled coupons, parsed by the gift-package
 * request.
 */
package com.example.ecrbtb.mvp.coupon_list.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CouponGift {
    @Expose
    public int Id;
    @Expose
    public List<Coupon> Coupons;
    @Expose
    public String GiftPackageName;
    @Expose
    public int IsLogin;
    @Expose
    public int Type;
}
