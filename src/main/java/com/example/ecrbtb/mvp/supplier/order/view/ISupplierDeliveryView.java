/*
 * Callback contract for a supplier delivery screen. The implementer supplies a Context and
 * receives loaded delivery records, send batches, the delivery response and the confirm-delivery
 * result. It also switches between loading, normal, empty and error page states and shows dialogs
 * and messages.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

import java.util.List;

public interface ISupplierDeliveryView  {
    Context getSupplierDeliveryContext();
    void orderDeliverySuccess(List<OrderDeliver> orderDelivers);
    void showEmptyPage();

    void showMessage(String message);
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showNetError();
    void showNetErrorPage();

    void requstDeliverySuccess(DeliveryResponse body);

    void getGoodsBatchData(List<SendBatch> shipBatchesList);

    void confirmDeliverySuccess(String message);
}
