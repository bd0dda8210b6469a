package com.example.ecrbtb.mvp.order.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * Pairs a chosen coupon with a typed coupon number and password, both defaulting to empty strings.
 */
public class OrderCoupon {
    public Coupon Coupon;//已选优惠券
    public String CouponNumber = "";//输入的券号
    public String CouponPassword = "";//输入的密码
}
