/*
 * Callback contract for a supplier order detail screen. It receives the loaded OrderInfo and the
 * OrderAdjust data used to start an adjustment. It gets one success callback per order action:
 * cancel, stop delivery, confirm receipt, confirm account, adjust, audit cancel, and image or
 * voucher upload. It also controls page states, the loading dialog and messages.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

/**
 * 文件描述：订单详情
 */

public interface ISupplierOrderDetailView {
    Context getOrderDetailContext();

    void orderDetailSuccess(OrderInfo orderInfo);

    void showMessage(String message);
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showNetError();
    void showNetErrorPage();

    void showEmptyPage();
    void cancelOrderSuccess();

    void stopDeliverySuccess();

    void uploadImageSuccess(String imgUrl);

    void confirmReceiveSuccess();

    void confirmAccountSuccess();

    void uploadVoucherSuccess(String imgUrl);

    void adjustOrderSuccess();

    void adjustInitSuccess(OrderAdjust orderAdjust);

    void auditCancelSuccess();
}
