/*
 * Screen contract for the dealings list presenter: the host supplies a context, shows page and
 * load-more states, ends refreshes, and receives each page result or failure with a flag that
 * marks load-more requests.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;

public interface IDealingsView {
    Context getDealingsContext();
    void showLoadingDialog(String message);
    void dismissLoadingDialog();
    void showLoadingPage();
    void showNormalPage();
    void showNetError();
    void showErrorPage();
    void showEmptyPage();

    void showError(String msg);

    void loadMoreComplete();
    void loadMoreEnd();
    void loadMoreFailed();
    void showLoadMoreNetError();

    void completeRefresh();

    void requestDealingsDataSuucess(DealingsResponse data,boolean isLoadMore);
    void requestDealingsDataFailed(String msg,boolean isLoadMore);

}
