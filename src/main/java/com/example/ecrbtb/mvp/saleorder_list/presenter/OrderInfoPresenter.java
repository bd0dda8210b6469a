/*
 * Backs an order-detail screen by loading the store's payment types over the network and
 * formatting two order amounts for display. The network call runs only when the app reports a
 * connection, shows a loading dialog, and posts both outcomes to the Android main thread through
 * an RxAndroid worker, so the view is updated only on that thread. The two amount methods run
 * synchronously and hand the formatting to the shared sale-order business object.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

import java.util.List;

public class OrderInfoPresenter implements BasePresenter {
    private IOrderInfoView mOrderInfoView;
    private SaleOrderListBiz mSaleOrderListBiz;
    private OrderBiz mOrderBiz;

    public OrderInfoPresenter(IOrderInfoView orderInfoView) {
        mOrderInfoView = orderInfoView;
        // Both business objects are obtained from getInstance with the view's context, so the view
        // must be able to supply that context while this presenter is being constructed.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderInfoView.getOrderInfoContext());
        mOrderBiz = OrderBiz.getInstance(mOrderInfoView.getOrderInfoContext());
    }

    public void getPayTypeList(){
        // When offline, no request is sent and no loading dialog is shown, so there is nothing to
        // dismiss afterwards.
        if(MyApplication.getInstance().isNetWork()){
            mOrderInfoView.showLoadingDialog();
            mOrderBiz.getPayTypeList(mOrderBiz.getStoreId(), new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(List<PayType> datas) {
                    // Posting to the main-thread worker means the view is updated on the UI
                    // thread, whichever thread delivered the response; the dialog is closed before
                    // the list is handed over.
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInfoView.dismissLoadingDialog();
                            mOrderInfoView.getPayTypeListData(datas);
                        }
                    });
                }
                @Override
                public void onError(String error) {
                    // Failure also closes the dialog first, then shows the error text; the view
                    // gets no list at all.
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInfoView.dismissLoadingDialog();
                            mOrderInfoView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderInfoView.showNetError();
        }
    }

    /**
     * 获取订单应付商品金额
     */
    public String getOrderProductAmount(OrderInfo orderInfo) {
        // Passes the product subtotal, while getOrderAmount passes Payables; both send the same
        // two integral fields and the same true flag.
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.ProductAmount, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
    }

    /**
     * 获取订单应付总金额
     */
    public String getOrderAmount(OrderInfo orderInfo) {
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.Payables, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
    }
}
