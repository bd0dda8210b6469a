/*
 * Loads the log entries of one order and passes them to its view, switching from a loading page to
 * the normal page once a result arrives. Nothing is requested unless the app reports a network
 * connection. Callbacks are moved onto the Android main thread with an RxAndroid worker before any
 * view method is called.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderLogView;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

import java.util.List;

public class OrderLogPresenter implements BasePresenter {
    private IOrderLogView mOrderLogView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderLogPresenter(IOrderLogView OrderLogView) {
        mOrderLogView = OrderLogView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderLogView.getOrderLogContext());
    }

    public void requestOrderLogData(int orderId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderLogView.showLoadingPage();
            // The order id is forwarded unchanged; the listener receives either the whole list or
            // an error string.
            mSaleOrderListBiz.requestLoginfoData(orderId, new MyResponseListener<List<OrderLog>>() {
                @Override
                public void onResponse(List<OrderLog> datas) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The list goes to the view before the normal page appears.
                            mOrderLogView.orderLogSuccess(datas);
                            mOrderLogView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error the view first shows the message, then receives a null
                            // list, so it must handle null as well as an empty list, and finally
                            // leaves the loading page.
                            mOrderLogView.showMessage(error);
                            mOrderLogView.orderLogSuccess(null);
                            mOrderLogView.showNormalPage();
                        }
                    });

                }
            });
        }else {
            // Offline, the view only gets a network error; no loading page is shown.
            mOrderLogView.showNetError();
        }
    }
}
