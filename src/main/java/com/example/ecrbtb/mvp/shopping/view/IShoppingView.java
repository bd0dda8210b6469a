/*
 * Contract of the shopping-cart screen that its presenter drives: loading, empty and error states,
 * cart data grouped by seller, gift and discount loading, product deletion and quantity results, a
 * blocking progress dialog, and the hand-off to order confirmation with a JSON payload.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * 购物车页面，由 ShoppingPresenter 驱动
 */
public interface IShoppingView {

    Context getShoppingContext();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void completeRefresh();

    void showNetErrorToast();

    //获取购物车数据（按商家分组）
    void getShoppingData(List<Seller> sellers);

    //赠品、促销、优惠券加载完成
    void getGiftAndDiscountSuccess();

    /**
     * Reports deletion of a single product; the overload below reports a batch deletion.
     */
    void deleteProdudtResult(Product product);

    void deleteProdudtResult(List<Product> products);

    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    //结算成功，进入订单确认页
    void startOrderActivity(String json);

    void showErrorToast(String error);

    void changeProductNumSuccess(Product product);
}
