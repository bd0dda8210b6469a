/*
 * Screen contract for one order's detail: a Context, loading-dialog and message feedback, and five
 * whole-page states. It then has one success callback per action: audit, receiving an OrderInfo,
 * adjust init with an OrderAdjust, adjust submit, image and voucher upload (each reporting a file
 * path), audit cancel, order cancel and receive confirmation.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

public interface ISaleOrderDetailView {
    Context getOrderDetailContext();

    void showLoadingDialog();
    void dismissLoadingDialog();
    void showMessage(String msg);
    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showNormalPage();
    void auditOrderSuccess();
    void orderDetailSuccess(OrderInfo orderInfo);
    //adjust
    void adjustInitSuccess(OrderAdjust orderAdjust);
    void adjustOrderSuccess();
    void uploadImageSuccess(String filePath);
    void uploadVoucherSuccess(String filePath);
    //audit
    void auditCancelSuccess();
    //cancelOrder
    void cancelOrderSuccess();
    void confirmReceiveSuccess();
}
