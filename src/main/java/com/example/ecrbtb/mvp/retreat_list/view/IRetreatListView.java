/*
 * Declares the callbacks a paged list of return requests implements. They switch page and dialog
 * states, end refresh and load-more in their success, failure and no-more states, and deliver each
 * page of list items with its page number and a refresh flag. Other callbacks report request
 * counts, a failed request, and the outcome of cancel and confirm-receipt actions.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface IRetreatListView {
    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showMessage(String msg);

    void loadMoreEnd();

    void completLoadMore(int position);

    void showNetError();

    void showNetErrorPage();

    void loadMoreComplete();

    void completRefreshing();

    void loadMoreFailed();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadMoreNetError();

    Context getRetreatListContext();

    /**
     * The list items are the adapter library's multi-type entities, so one list can hold rows of
     * different kinds.
     */
    void requestDataSuucess(List<MultiItemEntity> multiItemEntities, int page, boolean isRefreshOrder);

    void requestDataFailed(String msg, boolean isRefreshOrder);

    void cancelOrderSuccess();

    void requestRetreatCountSuucess(OrderCount orderCount);

    void confirmReceiveSuccess();

}
