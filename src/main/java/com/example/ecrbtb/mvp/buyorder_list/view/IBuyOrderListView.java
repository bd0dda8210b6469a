/*
 * Declares the callbacks a buy-order list screen implements so whatever drives it can switch page
 * states, show dialogs and messages, deliver order counts and pages of list items, report
 * load-more and refresh outcomes, and confirm cancel, receipt and buy-again actions. Page data
 * arrives with its page number and a flag separating refresh from load-more.
 */
package com.example.ecrbtb.mvp.buyorder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface IBuyOrderListView {

    Context getOrderListContext();

    void showNetErrorPage();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String msg);

    void showNetError();

    void showEmptyPage();

    void requestOrderCountSuucess(OrderCount data);

    void requestDataSuucess(List<MultiItemEntity> items, int page, boolean isRefresh);

    void requestDataFailed(String errormsg, boolean isRefresh);

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void cancelOrderSuccess();

    void confirmReceiveSuccess();

    void buyAgainSuccess(int position);

    void completRefreshing();

    void completLoadMore(int firstVisibleItem);

    void showLoadMoreNetError();

    void startCashAccount();

    /** 修改商品的购买数量 **/
    void updateProductNum(int parentP, int item, double orderPrice);

}
