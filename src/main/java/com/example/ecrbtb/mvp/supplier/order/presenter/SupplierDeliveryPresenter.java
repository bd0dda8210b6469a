/*
 * Drives the supplier delivery screen through the shared SupplierOrderListBiz singleton: it loads
 * an order's delivery data, fetches stock batches for a goods item in a depot, and submits the
 * shipment. Each network call first checks MyApplication's connectivity flag and, when offline,
 * only shows the net-error state. Replies come back through MyResponseListener and are re-posted
 * to the Android main thread before the view is touched. The initial load uses the full loading
 * page, while later actions use the loading dialog.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierDeliveryView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 供应商发货页面逻辑
 */

public class SupplierDeliveryPresenter implements BasePresenter {

    /**
     * View every callback reports to; held for the presenter's whole life.
     */
    private ISupplierDeliveryView mSupplierDeliveryView;
    private SupplierOrderListBiz mSupplierOrderListBiz;

    public SupplierDeliveryPresenter(ISupplierDeliveryView view) {
        this.mSupplierDeliveryView = view;
        // The biz is fetched from the view's context at construction, so
        // getSupplierDeliveryContext must already return a usable context when the presenter is
        // built.
        this.mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(this.mSupplierDeliveryView.getSupplierDeliveryContext());
    }

    /**
     * 请求订单发货信息
     * @param oddNumber
     */
    public void requestOrderDeliveryData(String oddNumber, int depotId) {
        // Offline, no request starts and no loading page is shown, so there is nothing to dismiss
        // afterwards.
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingPage();
            mSupplierOrderListBiz.requestOrderDeliveryData(oddNumber, depotId, new MyResponseListener<DeliveryResponse>() {
                @Override
                public void onResponse(final DeliveryResponse data) {
                    // The listener's thread is not assumed; scheduling on a main-thread worker
                    // keeps every view call on the UI thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The page is restored before the data is handed over, and on the
                            // error path too, so the loading page never stays up after a reply.
                            mSupplierDeliveryView.showNormalPage();
                            mSupplierDeliveryView.requstDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.showMessage(error);
                            mSupplierDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * 获取产品批次信息
     * @param goodsId
     * @param depotId
     */
    public void getGoodsBatchData(int goodsId, int depotId) {
        // Uses the loading dialog instead of the loading page, so the delivery form stays visible
        // while batches for goodsId in depotId load; both reply paths dismiss it.
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingDialog();
            mSupplierOrderListBiz.requestGoodsBatchData(goodsId, depotId, new MyResponseListener<List<SendBatch>>() {
                @Override
                public void onResponse(final List<SendBatch> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.getGoodsBatchData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * 确认发货
     * @param orderId
     * @param delivery
     * @param logistic
     * @param oddNumber
     */
    public void commitDeliverySend(int orderId, DeliveryResponse delivery, Logistic logistic, String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingDialog();
            // delivery is read for depotId, IsOpenBatchNumber, IsFull and Data before the request
            // starts, so it must be non-null; its product list goes to the biz together with
            // logistic and oddNumber.
            mSupplierOrderListBiz.commitOrderDelivery(orderId, delivery.depotId, delivery.IsOpenBatchNumber, delivery.IsFull, delivery.Data, logistic, oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.confirmDeliverySuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * 货物价格
     * @param item
     * @return
     */
    public String getDeliveryProductPrice(DeliveryProduct item) {
        // Delegates to getOrderPriceRules with the product's aux price and two integral values,
        // passing the flag true.
        return mSupplierOrderListBiz.getOrderPriceRules(item.AuxPrice, item.AuxSalesIntegral, item.AuxDeductionIntegral, true);
    }

    /**
     * Returns selivery.Data itself, changed in place. When IsOpenBatchNumber is anything but 1,
     * each product's SelectedBatchs is replaced by one placeholder batch built from the product.
     * Batch-enabled orders and a null list come back untouched.
     */
    public List<DeliveryProduct> getDeliveryProductList(DeliveryResponse selivery) {
        List<DeliveryProduct> deliveryProductList = selivery.Data;
        if (selivery.IsOpenBatchNumber != 1 && deliveryProductList != null) {
            for (DeliveryProduct product : deliveryProductList) {
                // Any earlier selection is thrown away, so calling this twice still leaves exactly
                // one batch per product.
                product.SelectedBatchs = new ArrayList<>();
                SendBatch sendBatch = new SendBatch();
                // Id 0 and an empty BatchNumber are fixed values, not read from any batch record.
                sendBatch.Id = 0;
                sendBatch.BatchNumber = "";
                sendBatch.ProductId = product.ProductId;
                sendBatch.GoodsId = product.GoodsId;
                // The count is the smaller of Quantity and stock, or 0 when stock is not positive.
                // Quantity 5 with stock 3 gives 3, Quantity 2 with stock 10 gives 2, and stock 0
                // or -1 gives 0.
                sendBatch.BatchCount = product.stock > 0 ? (product.Quantity < product.stock ? product.Quantity : product.stock) : 0;
                sendBatch.Stock = product.stock;
                sendBatch.DepotId = product.DepotId;
                product.SelectedBatchs.add(sendBatch);
            }
        }
        return deliveryProductList;
    }

}
