/*
 * Declares a Context getter and the results of an order payment query: a URL on success or a
 * message on failure.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

public interface IMerchantWebView {
    Context getMerchantWebContext();
    void getOrderPayResultSuccess(String url);
    void getOrderPayResultFaild(String msg);
}
