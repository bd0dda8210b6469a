/*
 * Declares the callbacks a home screen implements: toggling a loading dialog, showing and
 * receiving a coupon gift, reporting the outcome or a network error, and supplying a context.
 */
package com.example.ecrbtb.mvp.home.view;

import android.content.Context;

import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;

public interface IHomeView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void receiveCouponGiftSuccess(String message);

    void receiveCouponGiftFaild(String message);

    void showNetError();

    Context getMainContext();

    void showCouponGiftDialog(CouponGift couponGift);

    /**
     * 领取优惠券礼包
     */
    void receiveCouponGift(CouponGift couponGift);
}
