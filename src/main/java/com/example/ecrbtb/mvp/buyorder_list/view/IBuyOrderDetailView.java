/*
 * Declares the callbacks a buy-order detail screen implements: switching between loading, normal,
 * empty and error pages, showing a loading dialog or message, and receiving results for the order
 * detail, the address list, a new address, image and voucher uploads, payment, payment end time
 * and order commit.
 */
package com.example.ecrbtb.mvp.buyorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

import java.util.List;

public interface IBuyOrderDetailView {

    Context getOrderDetailContext();

    void showNetErrorPage();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String msg);

    void showNetError();

    void orderDetailSuccess(OrderInfo orderInfo);

    void getAddressListData(List<Address> data);

    void addAddressSuccess(String addressId);

    void uploadImageSuccess(String orderSn);

    void uploadVoucherSuccess(String orderSn);

    void immediatelyPaySuccess(String orderSn);

    void requestPayEndTimeSuucess(String orderSn);

    void commitOrderSuccess(String orderSn);

    void showEmptyPage();
}
