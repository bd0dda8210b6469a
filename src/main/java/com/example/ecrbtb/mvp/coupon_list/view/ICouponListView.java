/*
 * Screen callbacks driven by CouponListPresenter: page states, paged load and refresh results, the
 * claim dialog and the claim outcome. That presenter never calls showNormalPage, showEmptyPage,
 * showErrorPage, loadMoreComplete, loadMoreEnd or getCouponListContext.
 */
package com.example.ecrbtb.mvp.coupon_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

public interface ICouponListView {
    void showNormalPage();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void requestDataSuucess(boolean isLoadMore, CouponResponse data);

    void requestDataFailed(String msg);

    void loadMoreFailed();

    void loadMoreComplete();

    void loadMoreEnd();

    void showLoadMoreNetError();

    void completRefreshing();

    void showLoadingDialog();

    void showMessage(String message);

    void dismissLoadingDialog();

    Context getCouponListContext();

    void showNetErrorToast();

    void receiveSuccess(Coupon coupon, int positon, String response);
}
