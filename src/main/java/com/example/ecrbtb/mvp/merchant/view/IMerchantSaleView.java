/*
 * Declares the same page-state, loading-dialog and error callbacks as the purchase view, plus a
 * Context getter and delivery of a loaded Dealer record.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.Dealer;

public interface IMerchantSaleView {
    Context getMerchantContext();
    void showNetErrorToast();
    void showLoadingDialog(String transformation_in_progress);
    void dismissLoadingDialog();
    void showLoadingPage();
    void showNormalPage();
    void showEmptyPage();
    void showErrorPage(String err);

    void showError(String err);

    void getDealerData(Dealer data);
}
