/*
 * Declares the callbacks a paged group-product list screen exposes: data or failure delivery
 * flagged by load-more, load-more completion, end and failure, refresh completion, messages, and
 * loading, normal, error, empty and network-error page states.
 */
package com.example.ecrbtb.mvp.pre_sale.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import java.util.List;

public interface IPreSaleListView {

	Context getGroupListContext();

	void requestDataSuucess(List<GroupProduct> groupList, boolean isLoadMore);

	void requestDataFailed(String faild, boolean isLoadMore);

	void loadMoreEnd();

	void loadMoreComplete();

	void loadMoreFailed();

	void completRefreshing();

	void showLoadingPage();
	void showNormalPage();
	void showErrorPage();
	void showEmptyPage();
	void showLoadMoreNetError();

	void showMessage(String message);

	void showNetErrorPage();
}
