/*
 * Loads the receipt and refund details of one order and gives them to its view. When the app
 * reports a network connection it shows a loading page, sends the request, and posts the result to
 * the Android main thread through an RxAndroid worker before touching the view. With no connection
 * it only reports a network error.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

public class OrderReceiveRefundPresenter implements BasePresenter {
    private IOrderReceiveRefundView mOrderReceiveRefundView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderReceiveRefundPresenter(IOrderReceiveRefundView orderReceiveRefundView) {
        mOrderReceiveRefundView = orderReceiveRefundView;
        // The business object comes from getInstance with the view's context, so the view must be
        // able to give a context during construction.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderReceiveRefundView.getOrderReceiveRefundContext());
    }

    public void requestOrderReceiveRefundData(int orderId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderReceiveRefundView.showLoadingPage();
            mSaleOrderListBiz.requestReceiveRefundData(orderId, new MyResponseListener<ReceiveRefund>() {
                @Override
                public void onResponse(ReceiveRefund data) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Success delivers the data before the normal page is shown.
                            mOrderReceiveRefundView.orderReceiveRefundSuccess(data);
                            mOrderReceiveRefundView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Failure shows the message, then calls the success method with null,
                            // so the view must treat null as no data; the normal page is restored
                            // in both outcomes.
                            mOrderReceiveRefundView.showMessage(error);
                            mOrderReceiveRefundView.orderReceiveRefundSuccess(null);
                            mOrderReceiveRefundView.showNormalPage();
                        }
                    });

                }
            });
        }else {
            // Offline, no request is sent and the loading page never appears.
            mOrderReceiveRefundView.showNetError();
        }
    }
}
