/*
 * Declares the callbacks a merchant purchase screen implements: its Context, toasts, a loading
 * dialog, loading, normal, empty and error page states, delivery of Credit data, and a success
 * flag with a URL from getQctWlzUrl.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.Credit;

public interface IMerchantPurchaseView {
    Context getMerchantContext();
    void showNetErrorToast();
    void showLoadingDialog(String transformation_in_progress);
    void dismissLoadingDialog();
    void showLoadingPage();
    void showNormalPage();
    void showEmptyPage();
    void showErrorPage(String err);

    void showError(String err);
    void getCreditData(Credit data);

    void getQctWlzUrl(boolean success, String url);
}
