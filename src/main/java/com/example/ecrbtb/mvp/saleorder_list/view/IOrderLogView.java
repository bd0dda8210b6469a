/*
 * Screen contract for an order log: a Context, loading-dialog and message feedback, five
 * whole-page states (empty, error, loading, network error, normal), and a callback that hands over
 * a list of OrderLog entries.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;

import java.util.List;

public interface IOrderLogView {
    Context getOrderLogContext();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String msg);

    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showNormalPage();

    void orderLogSuccess(List<OrderLog> loglist);
}
