/*
 * Declares the callbacks a screen showing one return or exchange request implements. They switch
 * the page between loading, error, empty, normal and network-error states, show messages and a
 * loading dialog, and deliver fetched results: the request detail, courier list, address list,
 * default address, and the outcome of a confirm or an address add.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

public interface IRetreatDetailView {

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showMessage(String msg);

    void showNetError();

    void showNetErrorPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    Context getRetreatDetailContext();

    void retreatDetailSuccess(Retreat retreat);

    void getLogisticListData(List<Logistic> logistics);

    void confirmRetreatSuccess(String msg);

    void getAddressListData(List<Address> addresses);

    void getDefaultAddress(Address mAddress);

    /**
     * Receives a String rather than the added address.
     */
    void addAddressSuccess(String oddNumber);
}
