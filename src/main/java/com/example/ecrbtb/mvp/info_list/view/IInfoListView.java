/*
 * Declares the callbacks InfoListPresenter uses to drive the message list screen: full-page
 * states, a loading dialog for bulk actions, load-more footer and pull-refresh states, and the
 * results of the list, read-all and delete-all requests.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

public interface IInfoListView {

    void showLoadingDialog();

    Context getInfoListContext();

    void showLoadMoreNetError();

    void requestDataSuucess(List<MessageInfo> data, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void completRefreshing();

    void rquestReadAllMessageSuucess(int messageCount);

    void rquestDeleteAllMessageSuucess(int messageCount);

    void dismissLoadingDialog();

    void showMessage(String message);

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetError();

    void showNetErrorPage();

    void showNormalPage();

}
