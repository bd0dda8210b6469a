/*
 * Declares the callbacks that drive a generated-order screen: switching between normal, empty,
 * loading and error pages, ending a refresh, loading dialogs and toasts, and results for loaded
 * sellers, a created order id, product deletion, quantity changes and gift/discount loading.
 */
package com.example.ecrbtb.mvp.supplier.genorder.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

public interface IGenerationOrderView {

    Context getGenerationOrderContext();

    void showNormalPage();

    void showEmptyPage();

    void showLoadingPage();

    void showErrorPage();

    void completeRefresh();

    void showErrorMessage(String msg);

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void getShoppingData(List<Seller> sellers);

    void startOrderActivity(String oid);

    void deleteProdudtResult(Product product);

    void showErrorToast(String result);

    void showNetErrorToast();

    void deleteProdudtResult(List<Product> result);

    void changeProductNumSuccess(Product product);

    void getGiftAndDiscountSuccess();
}
