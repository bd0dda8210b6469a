/*
 * Callbacks that ScanOrderPresenter drives around a bar-code lookup: loading dialog, matched
 * products, message and network toasts, and a Context.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public interface IScanOrderView {
    void showLoadingDialog();

    void dismissLoadingDialog();

    void requestScanProductSuccess(List<Product> products);

    void showMessage(String message);

    void showNetErrorToast();

    Context getScanOrderContext();

}
