/*
 * Callbacks the group-buy detail screen implements so its presenter can switch between loading,
 * error and normal pages and show toasts, dialogs and server errors. The presenter also uses them
 * to hand over the product response, pages of group goods with an isLast flag, the isLimit flag
 * and a confirmed order.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;

import java.util.List;

public interface IGroupDetailView {

    Context getGroupDetailContext();

    void showLoadingPage();

    void showErrorPage();

    void showNormalPage();

    void showNetError();

    void showNetErrorToast();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showResponseError(String message);

    void showServerError();

    void getGroupProductData(GroupDetailResponse response);

    void getGroupGoodsData(List<GroupGoods> data, boolean isLast);

    void getGroupIsLimit(boolean isLimit);

    void confirmGroupOrder(GroupOrder response);
}
