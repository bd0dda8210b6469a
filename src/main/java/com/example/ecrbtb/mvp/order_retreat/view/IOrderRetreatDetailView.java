/*
 * Contract that an after-sale (retreat) detail screen implements so another object can drive it.
 * That object gets a Context from it, switches its loading dialog and page states, shows messages
 * and hands it the loaded Retreat, address list and logistics list. It also reports the results of
 * adding an address and of submitting the request.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

public interface IOrderRetreatDetailView {
    Context getRetreatDetailContext();

    void dismissLoadingDialog();

    void showMessage(String content);

    void retreatDetailSuccess(Retreat retreat);

    void showLoadingDialog();
    void showLoadingPage();
    void showErrorPage();
    void showEmptyPage();
    void showNormalPage();
    void showNetErrorPage();
    void showNetError();
    /**
     * 请求地址列表成功
     */
    void getAddressListData(List<Address>addressList);

    void addAddressSuccess(String message);

    /**
     * 请求物流信息成功
     * @param logisticList
     */
    void getLogisticListData(List<Logistic> logisticList);

    /**
     * 售后申请成功
     */
    void confirmRetreatSuccess(String message);
}
