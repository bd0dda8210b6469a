/*
 * Lists the callbacks the store list screen offers to StoreListPresenter. The presenter calls only
 * some of them: page-level loading and error states, footer load-more errors, ending a refresh,
 * list data, the login dialog and the login result.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

import java.util.List;

/**
 * description：
 * 门店列表
 */
public interface IStoreListView {
	Context getStoreContext();

	void showLoadingPage();

	void showNetErrorPage();

	void showLoadMoreNetError();

	void loadMoreFail();

	void showEmptyPage();

	void showError(String info);

	void completeRefresh();

	void showNetError();

	/**
	 * data may be null and totalCount 0 when the response was null. isLoadMore tells a next page
	 * from a first page.
	 */
	void getStoreListData(List<Store> data, int totalCount, boolean isLoadMore);

	void showLoadingDialog(String info);

	void dismissLoadingDialog();

	void storeLoginSucces(Store data);

	void loadMoreComplete(boolean isHasMore);

	void showNormalPage();

	void showErrorPage();
}
