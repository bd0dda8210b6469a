/*
 * Callback contract for a supplier screen that edits an existing order. It receives the order
 * being edited, the address list (with a flag for default-only), payment types, the store
 * free-freight and freight-mode lookups (each with a boolean result) and a computed freight cost.
 * It also controls page states, dialogs and the confirm-update message.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

import java.util.List;

public interface ISupplierUpdateOrderView {
    Context getUpdateOrderContext();

    void getAddressListSuccess(List<Address> data, boolean onlyDefault);
    void addAddressSuccess(String message);
    void getPayTypesSuccess(List<PayType> payTypeList);

    void showMessage(String message);

    void confirmUpdateSuccess(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void getStoreFreeFreight(boolean res, int freight);

    void getFreightMode(boolean res, FreightMode freightMode);

    void getFreightSuccess(Double cost);

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showEmptyPage();
    void showNetError();
    void showNetErrorPage();

    void orderDetailSuccess(OrderInfo orderInfo);

}
