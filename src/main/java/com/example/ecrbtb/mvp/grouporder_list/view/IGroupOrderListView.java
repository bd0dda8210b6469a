/*
 * Contract for a paged group-order list screen. Besides page states, toasts and the loading
 * dialog, it receives each loaded page of MultiItemEntity rows together with the page count and
 * whether the load was a refresh. It also gets failure messages tagged the same way and signals
 * for refresh and load-more completion, failure and end. It takes order counts, a cancel result
 * and pay data as well.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface IGroupOrderListView {
    void showMessage(String msg);

    /**
     * 显示无数据视图
     */
    void showEmptyPage();

    /**
     * 显示网络错误视图
     */
    void showNetErrorPage();

    /**
     * 显示错误页面
     */
    void showErrorPage();

    /**
     * 显示数据页面
     */
    void showNormalPage();

    /**
     * 显示加载页面
     */
    void showLoadingPage();

    /**
     * 显示加载框
     */
    void showLoadingDialog();

    /**
     * 关闭加载框
     */
    void dismissLoadingDialog();

    void requestDataSuucess(List<MultiItemEntity> orders, int pageCount, boolean isRefresh);
    void requestDataFailed(String msg, boolean isRefresh);
    void showLoadMoreNetError();

    /**
     * 返回上下文
     */
    Context getGroupOrderListContext();

    /**
     * 刷新完成
     */
    void completRefreshing();

    void loadMoreComplete();

    void loadMoreFailed();

    void loadMoreEnd();

    void completLoadMore(int totalPage);

    void requestGroupOrderCountSuucess(OrderCount orderCount);
    void showNetError();
    void cancelOrderSuccess ();
    void getPayDataSuccess (String msg);
}
