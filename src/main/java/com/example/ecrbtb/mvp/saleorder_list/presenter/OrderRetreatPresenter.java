/*
 * Loads the records of one order under this view's retreat heading and flattens them for a
 * multi-type list adapter. The request runs only when the app reports a network connection, shows
 * a loading page, and posts both outcomes to the Android main thread through an RxAndroid worker.
 * The flattening method is separate and synchronous: the view calls it with the list it received,
 * and it returns parent rows followed by their child rows in one flat list.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreatGoods;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderRetreatView;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatPresenter implements BasePresenter {
    private IOrderRetreatView mOrderRetreatView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderRetreatPresenter(IOrderRetreatView OrderRetreatView) {
        mOrderRetreatView = OrderRetreatView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderRetreatView.getOrderRetreatContext());
    }

    public void requestOrderRetreatData(int orderId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderRetreatView.showLoadingPage();
            // The listener receives either the full list or an error string; the view's success
            // method is called in both cases.
            mSaleOrderListBiz.requestRetreatData(orderId, new MyResponseListener<List<OrderRetreat>>() {
                @Override
                public void onResponse(List<OrderRetreat> datas) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The list is delivered before the loading page is replaced by the
                            // normal page.
                            mOrderRetreatView.orderRetreatSuccess(datas);
                            mOrderRetreatView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error the view receives a null list after the message, so it must
                            // handle null; the normal page is restored either way.
                            mOrderRetreatView.showMessage(error);
                            mOrderRetreatView.orderRetreatSuccess(null);
                            mOrderRetreatView.showNormalPage();
                        }
                    });

                }
            });
        }else {
            // Offline, no loading page is shown and no request is sent.
            mOrderRetreatView.showNetError();
        }
    }

    /**
     * Builds one flat row list by adding each record and then its children right after it, keeping
     * input order. For example, two records with two and zero children give four rows: record,
     * child, child, record. A null or empty input returns an empty list, never null.
     */
    public List<MultiItemEntity> getMultiItemEntitysByOrderRetreat(List<OrderRetreat> orderRetreats) {
        List<MultiItemEntity> retreatMultiItemEntites = new ArrayList<>();
        if (orderRetreats != null && !orderRetreats.isEmpty()) {
            for (OrderRetreat orderRetreat : orderRetreats) {
                retreatMultiItemEntites.add(orderRetreat);//添加订单
                // A record with null or empty children adds only its own row.
                if (orderRetreat.children != null && !orderRetreat.children.isEmpty()) {
                    for (OrderRetreatGoods goods : orderRetreat.children) {
                        retreatMultiItemEntites.add(goods);//添加子类
                    }
                }
            }
        }
        return retreatMultiItemEntites;
    }
}
