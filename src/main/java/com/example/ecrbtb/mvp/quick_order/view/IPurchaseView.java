/*
 * Declares the callbacks for a purchase list screen: loading dialog, paged rows as MultiItemEntity
 * with a total count, refresh and load-more states, and page states. It also covers cart and
 * product-total updates, separate error and success messages, and a Context getter.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface IPurchaseView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void requestDataSuucess(List<MultiItemEntity> carts, int count, boolean isLoadMore);

    void requestDataFailed(String message, boolean isRefresh);

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showLoadMoreNetError();

    void showNetErrorToast();

    void updateShoppingCartNum();

    void showErrorMessage(String message);

    void showSuccessMessage(String message);

    Context getPurchaseContext();

    void completLoadMore(int total);

    void updateProductNum(int cartCount, int goodsAmount, double totalPrice);

    void showError(String message);
}
