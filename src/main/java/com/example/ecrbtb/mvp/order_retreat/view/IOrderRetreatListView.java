/*
 * Contract that an after-sale (retreat) list screen implements so paged list loading can be
 * reported back to it. Through it the list gets a Context, shows the loading dialog, page states
 * and messages, and finishes refresh and load-more. It also reports order cancel and receipt
 * confirmation results and the retreat counts.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface IOrderRetreatListView {
    Context getRetreatListContext();

    void dismissLoadingDialog();

    void showMessage(String content);

    /**
     * Receives one page of mixed-type list entries, with the page index and a flag for whether
     * more pages exist.
     */
    void requestDataSuucess(List<MultiItemEntity> entities, int currentPage, boolean hasPage);

    void requestDataFailed(String msg, boolean isConnection);

    void showLoadingDialog();

    void loadMoreFailed();

    void loadMoreComplete();

    void loadMoreEnd();

    /**
     * 显示网络错误刷新页面
     */
    void showNetError();

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showNetErrorPage();

    void completLoadMore(int delay);

    void completRefreshing();

    /**
     * 取消订单成功
     */
    void cancelOrderSuccess();

    /**
     * 确认收货成功
     */
    void confirmReceiveSuccess();

    /**
     * 加载更多页面显示网络错误
     */
    void showLoadMoreNetError();
    void requestRetreatCountSuucess(OrderCount orderCount);
}
