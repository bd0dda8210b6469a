/*
 * Callbacks from CouponsAdapter's button, carrying the clicked coupon and its adapter position.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

public interface ICouponListener {
    void receivedCoupon(Coupon item, int position);

    void immediateUse(Coupon item, int position);
}
