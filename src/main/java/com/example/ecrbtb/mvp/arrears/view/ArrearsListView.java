/*
 * Screen contract the arrears presenter drives: page states (loading, empty, error, normal),
 * paging and refresh signals, delivery of a fetched page with its load-more flag, and the
 * merged-payment dialog and result.
 */
package com.example.ecrbtb.mvp.arrears.view;

import android.content.Context;

import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;

public interface ArrearsListView {
    Context getArrearsContext();

    void showEmptyPage();

    void showNormalPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showErrorPage();

    void showNetError();

    void showError(String error);

    void loadMoreComplete(boolean isHaveMore);

    void loadMoreFail();

    void showLoadMoreNetError();

    void completeRefresh();

    void getArrearsOrderList(ArrearsResponse arrearsResponse, boolean isLoadMore);

    void showLoadingDialog(String message);

    void getMergePayInfoSuccess(String mergePayInfoUrl);

    void dismissLoadingDialog();

}
