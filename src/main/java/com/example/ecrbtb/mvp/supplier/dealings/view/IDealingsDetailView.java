/*
 * Screen contract for the dealings detail presenter: the host supplies a context and renders the
 * loading, empty, error and refresh states plus the dealing-pay list, which may arrive as null.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;

import java.util.List;

public interface IDealingsDetailView {
    Context getDealingsDetailContext();
    void showLoadingDialog(String message);
    void dismissLoadingDialog();
    void showLoadingPage();
    void showNormalPage();
    void showNetError();
    void showErrorPage();
    void showEmptyPage();

    void showError(String msg);

    void getDealingPayList(List<DealingPay> dataList);

    void loadMoreComplete(boolean isLoadMoreEnd);
    void loadMoreFail();
    void showLoadMoreNetError();

    void completeRefresh();
}
