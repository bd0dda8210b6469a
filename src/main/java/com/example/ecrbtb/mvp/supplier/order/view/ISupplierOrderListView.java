/*
 * Callback contract for a paged supplier order list. The implementer receives each page of
 * MultiItemEntity rows and per-status order counts, gets success callbacks for order actions, and
 * drives the pull-to-refresh, load-more and page-state widgets.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

public interface ISupplierOrderListView  {
    Context getSupplierOrderListContext();

    /**
     * isLoadMore tells the implementer whether the rows continue the current list or start a new
     * one, and count travels with the page.
     */
    void requestListSuucess(List<MultiItemEntity> entityList,int count, boolean isLoadMore);
    void showMessage(String message);
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showNetError();
    void showNetErrorPage();
    void showLoadMoreNetError();
    void showEmptyPage();

    void completRefreshing();
    void loadMoreComplete();
    void loadMoreEnd();
    void loadMoreFailed();
    void completLoadMore(int count);
    /**
     * The isLoadMore flag separates a failed next page from a failed first load, so each failure
     * is reported in the right place.
     */
    void requestDataFailed(String error, boolean isLoadMore);

    void cancelOrderSuccess();

    void requestSupplierCountSuucess(OrderCount orderCount);

    void confirmReceiveSuccess();

    void stopDeliverySuccess();

    void auditCancelSuccess();

    void adjustInitSuccess(OrderAdjust orderAdjust);

    void confirmAccountSuccess();

    void adjustOrderSuccess();
}
