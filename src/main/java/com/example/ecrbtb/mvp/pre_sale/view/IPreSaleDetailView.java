/*
 * Declares the callbacks a detail screen for group products exposes: its context, goods and
 * product data with a group-type flag, collection and order-confirmation results, a loading
 * dialog, and separate loading, normal, error, server-error and network-error states.
 */
package com.example.ecrbtb.mvp.pre_sale.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;

import java.util.List;

public interface IPreSaleDetailView {

	Context getPreSaleDetailContext();

	void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isGroupType);

	void getGroupIsLimit(boolean isGroupType);

	void getGroupProductData(GroupDetailResponse response);

	void showCollectionResult(String errMessage, boolean isUnCollect);

	void showLoadingDialog();
	void dismissLoadingDialog();

	void confirmGroupOrder(GroupOrder order);

	void showResponseError(String faild);

	void showNetErrorToast();
	void showNetError();

	void showLoadingPage();
	void showNormalPage();
	void showErrorPage();
	void showServerError();

}
