/*
 * Callbacks for the group-buy list screen, covering page states, messages and the results of
 * refresh and load-more requests. The isRefresh flag tells whether received data or a failure
 * belongs to a refresh rather than to a further page.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import java.util.List;

public interface IGroupListView {
    Context getGroupListContext();

    void showNetErrorPage();

    void showLoadingPage();

    void showEmptyPage();

    void showNormalPage();

    void showErrorPage();

    void showMessage(String message);

    void completRefreshing();

    void showLoadMoreNetError();

    void requestDataSuucess(List<GroupProduct> data, boolean isRefresh);

    void requestDataFailed(String message, boolean isRefresh);

    void loadMoreComplete();

    void loadMoreFailed();

    void loadMoreEnd();

}
