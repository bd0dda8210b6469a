/*
 * Callbacks SupplierRetreatListPresenter uses to drive the retreat list screen: page states, list
 * and count delivery, refresh and load-more completion, and results of order actions. The
 * presenter gets its biz object through getRetreatListContext when it is built and posts its
 * request results to the main thread.
 */
package com.example.ecrbtb.mvp.supplier.retreat.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface ISupplierRetreatListView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * isAdd carries the presenter's loadMore flag, and count is the total taken from the response.
     */
    void requestDataSuucess(List<MultiItemEntity> data, int count, boolean isAdd);

    void showNormalPage();

    void showNetErrorPage();

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void loadMoreEnd();

    void loadMoreFailed();

    void loadMoreComplete();

    void showNetError();

    void requestDataFailed(String error, boolean isAdd);

    void showLoadMoreNetError();

    void showMessage(String msg);

    void completRefreshing();

    void requestRetreatCountSuucess(OrderCount orderCount);

    void completLoadMore(int ret);

    void cancelOrderSuccess();

    void confirmReceiveSuccess();

    Context getRetreatListContext();
}
