/*
 * Screen contract for an order invoice: a Context, loading-dialog and message feedback, five
 * whole-page states (empty, error, loading, network error, normal), and a callback that hands over
 * one OrderInvoice.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

public interface IOrderInvoiceView {
    Context getOrderInvoiceContext();

    void showLoadingDialog();
    void dismissLoadingDialog();
    void showMessage(String msg);
    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showNormalPage();
    void orderInvoiceSuccess(OrderInvoice orderInvoice);
}
