/*
 * Declares what a coupon screen must offer: switching among normal, error, loading and empty
 * pages, showing toasts or a loading dialog, and reporting a coupon received at a list position.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * des:优惠券领取View
 */

public interface ICouponsView {

    Context getContext();

    void showNormalPage();

    void showNetErrorPage();

    void showLoadingPage();

    void showEmptyPage();

    void showNetErrorToast();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void receiveSuccess(Coupon coupon, int position, String msg);

    void showResponseError(String error);
}
