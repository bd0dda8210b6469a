/*
 * Contract for a group-order info screen: loading dialog and toasts, a Context, the available
 * PayType list, and a network-error signal.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

public interface IGroupOrderInfoView {
    void showLoadingDialog();
    void dismissLoadingDialog();

    void showMessage(String msg);// 显示Toast

    Context getOrderInfoContext();
    void getPayTypeListData(List<PayType> mPayTypeList);

    void showNetError();
}
