/*
 * Callbacks the presenter drives: page-state switches, refresh and load-more completion, result
 * delivery, and the Context used to fetch the biz singletons.
 */
package com.example.ecrbtb.mvp.promotions.view;

import android.content.Context;

import com.example.ecrbtb.mvp.promotions.bean.DiscountResponse;

public interface IPromotionsView {

    void showLoadingPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNormalPage();

    void showEmptyPage();

    Context getGroupListContext();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreFailed();

    void loadMoreEnd();

    void showMessage(String msg);

    void requestDataSuucess(DiscountResponse data, boolean isLoadMore);

    /**
     * The presenter passes its isLoadMore flag here.
     */
    void requestDataFailed(String error, boolean resetPageIndex);

    void showLoadMoreNetError();


}
