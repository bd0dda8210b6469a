/*
 * Contract a group-order detail screen implements so calling code can toggle a loading dialog,
 * show toasts, switch between loading, empty, error and data pages, and receive the loaded
 * GroupOrderDetail or a pay-data string.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;

public interface IGroupOrderDetailView {
    void showLoadingDialog();
    void dismissLoadingDialog();

    void showMessage(String msg);// 显示Toast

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

    void orderDetailSuccess(GroupOrderDetail orderDetail);
    Context getOrderDetailContext();
    void showNetError();
    void getPayDataSuccess (String msg);
}
