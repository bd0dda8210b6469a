/*
 * Callbacks a supplier retreat detail screen implements. They cover page states, a loading dialog,
 * delivery of the loaded Retreat, address and logistics lists, and the results of adding an
 * address or confirming a retreat, plus dismissing its receive and deliver dialogs.
 */
package com.example.ecrbtb.mvp.supplier.retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

public interface ISupplierRetreatDetailView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showNormalPage();

    void showNetErrorPage();

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void retreatDetailSuccess(Retreat retreatDetail);

    void showNetError();

    void showMessage(String msg);

    void getAddressListData(List<Address> addressList);

    void dismissReceiveDialog();

    void addAddressSuccess(String order_no);

    void getLogisticListData(List<Logistic> logistic);

    void confirmRetreatSuccess(String retreatNo);

    void dismissDeliverDialog();

    Context getRetreatDetailContext();
}
