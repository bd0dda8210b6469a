/*
 * Screen contract that supplies a Context, shows or hides a loading dialog, shows messages and
 * network errors, and receives a list of PayType entries.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

public interface IOrderInfoView {
    Context getOrderInfoContext();

    void showLoadingDialog();
    void dismissLoadingDialog();
    void showMessage(String msg);
    void showNetError();
    void getPayTypeListData(List<PayType> list);
}
