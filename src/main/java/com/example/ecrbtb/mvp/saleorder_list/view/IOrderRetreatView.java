/*
 * Screen contract for order returns: a Context, loading-dialog and message feedback, five
 * whole-page states (empty, error, loading, network error, normal), and a callback that hands over
 * a list of OrderRetreat entries.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;

import java.util.List;

public interface IOrderRetreatView {
    Context getOrderRetreatContext();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String msg);

    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showNormalPage();

    void orderRetreatSuccess(List<OrderRetreat> orderRetreatlist);
}
