/*
 * Declares the callbacks a panic-buy list screen implements: delivering a page of results or an
 * error, each flagged as load-more or not, controlling the refresh and load-more footer, switching
 * page states, and supplying a Context.
 */
package com.example.ecrbtb.mvp.panic_buy.view;

import android.content.Context;

import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;

public interface IPanicBuyListView {
    void requestDataSuucess(ListDataResponse<PanicBuyProduct> data,boolean isLoadMore);
    void requestDataFailed(String errorMsg,boolean isLoadMore);
    void loadMoreFailed();
    void showLoadMoreNetError();
    void showMessage(String msg);
    void completRefreshing();
    void loadMoreEnd();
    void loadMoreComplete();
    void showErrorPage();
    void showLoadingPage();
    void showNormalPage();
    void showNetErrorPage();
    void showEmptyPage();
    Context getPanicBuyContext();

}
