/*
 * Callback contract for a screen that lists dealing-payment records. Its implementer receives the
 * record list and a merged-pay result string, and supplies a Context. It also switches between
 * normal, loading, error and empty pages, ends a pull refresh and shows or hides a loading dialog
 * on request.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;

import java.util.List;

public interface DealingPayListView {

    void getDealingPayList(List<DealingPay> dealingReceivableList);

    void getMergePayInfoSuccess(String Properties);

    Context getCollectContext();
    // 异常处理方法

    void showNetError();

    void showError(String error);
    // 页面状态切换

    void showNormalPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showErrorPage();

    void showEmptyPage();
    // 刷新操作

    void completeRefresh();
    // 对话框

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

}
