/*
 * Screen contract for a paged sale-order list: a Context, loading-dialog and message feedback, and
 * five whole-page states. It receives batches of MultiItemEntity rows with a page index and a
 * hasMore flag, load failures, and an OrderCount. It also takes load-more and refresh completion
 * signals and success callbacks for adjust, audit cancel, order cancel and receive confirmation.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

public interface ISaleOrderListView {
    //util
    Context getSaleOrderListContext();
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showMessage(String msg);
    void showNetError();
    void showEmptyPage();
    void showErrorPage();
    void showLoadingPage();
    void showNetErrorPage();
    void showNormalPage();
    //load
    void requestDataSuucess(List<MultiItemEntity> newData, int pageIndex, boolean hasMore);
    void requestDataFailed(String msg, boolean shouldClearFull);
    void completLoadMore(int lastCount);
    void completRefreshing();
    void requestSaleOrderCountSuucess(OrderCount count);
    //loadMore
    void loadMoreEnd();
    void loadMoreComplete();
    void loadMoreFailed();
    void showLoadMoreNetError();
    //adjust
    void adjustInitSuccess(OrderAdjust adjust);
    void adjustOrderSuccess();
    //audit
    void auditCancelSuccess();
    //cancelOrder
    void cancelOrderSuccess();
    void confirmReceiveSuccess();
}
