/*
 * Screen contract for order delivery. Besides a Context, loading-dialog and message feedback and
 * five whole-page states, it has separate callbacks for a loaded OrderDeliver list, a
 * DeliveryResponse, a list of SendBatch entries and a confirmation message passed as a String.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

import java.util.List;

public interface ISaleOrderDeliveryView {
    Context getOrderDeliveryContext();

    void showLoadingDialog();
    void dismissLoadingDialog();
    void showMessage(String msg);
    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetErrorPage();

    void showNormalPage();
    void orderDeliverySuccess(List<OrderDeliver> orderDeliveryList);
    void requstDeliverySuccess(DeliveryResponse deliveryResponse);
    void getGoodsBatchData(List<SendBatch> list);
    void confirmDeliverySuccess(String msg);
}
