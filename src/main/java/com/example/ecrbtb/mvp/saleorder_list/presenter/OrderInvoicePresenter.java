/*
 * Loads the invoice details of one order and hands them to its view, switching the view from a
 * loading page back to the normal page. The request is sent only when the app reports a network
 * connection. Both the success and the error callbacks are posted to the Android main thread
 * through an RxAndroid worker, so the view is touched only there.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

public class OrderInvoicePresenter implements BasePresenter {
    private IOrderInvoiceView mOrderInvoiceView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderInvoicePresenter(IOrderInvoiceView OrderInvoiceView) {
        mOrderInvoiceView = OrderInvoiceView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderInvoiceView.getOrderInvoiceContext());
    }

    public void requestOrderInvoiceData(int orderId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderInvoiceView.showLoadingPage();
            mSaleOrderListBiz.requestInvoiceData(orderId, new MyResponseListener<OrderInvoice>() {
                @Override
                public void onResponse(OrderInvoice data) {
                    // On success the invoice is delivered before the normal page is shown again.
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInvoiceView.orderInvoiceSuccess(data);
                            mOrderInvoiceView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // An error still calls orderInvoiceSuccess, passing null, so the view
                            // must accept a null invoice; the message comes first and the normal
                            // page replaces the loading page in both outcomes.
                            mOrderInvoiceView.showMessage(error);
                            mOrderInvoiceView.orderInvoiceSuccess(null);
                            mOrderInvoiceView.showNormalPage();
                        }
                    });

                }
            });
        }else {
            // Offline, the loading page is never shown and no request is sent.
            mOrderInvoiceView.showNetError();
        }
    }
}
