/*
 * Drives a sale-order delivery screen: it loads an order's delivery records, flattens them into
 * list rows, looks up what can be shipped from a depot and its goods batches, formats prices, and
 * submits a delivery. Each network method checks the app's connection first, shows a loading page
 * or dialog, and posts its callback to the Android main thread through an RxAndroid worker before
 * updating the view. The DeliveryResponse loaded by the oddNumber and depot request is what
 * getDeliveryProductList prepares and commitDeliverySend later reads for its depot, batch flags
 * and product data, so that request has to succeed before either of them can be used.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderProduct;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDeliveryView;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

import java.util.ArrayList;
import java.util.List;

public class SaleOrderDeliveryPresenter implements BasePresenter {
    private ISaleOrderDeliveryView mOrderDeliveryView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public SaleOrderDeliveryPresenter(ISaleOrderDeliveryView orderDeliveryView) {
        mOrderDeliveryView = orderDeliveryView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderDeliveryView.getOrderDeliveryContext());
    }

    public void requestOrderDeliveryData(int orderId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderDeliveryView.showLoadingPage();
            // Delivery records for the order id arrive as a list of three-level trees: record,
            // product, goods.
            mSaleOrderListBiz.requestDeliverData(orderId, new MyResponseListener<List<OrderDeliver>>() {
                @Override
                public void onResponse(List<OrderDeliver> datas) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.orderDeliverySuccess(datas);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error the view gets null after the message, so it must accept a
                            // null list; the normal page is restored either way.
                            mOrderDeliveryView.showMessage(error);
                            mOrderDeliveryView.orderDeliverySuccess(null);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });

                }
            });
        }else {
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * Flattens delivery records into rows: each record, then one DeliverProduct row for every
     * goods entry, or one row for a product with no goods entries. For example, one record whose
     * first product has three goods and whose second has none gives 1 + 3 + 1 = 5 rows. Null or
     * empty input returns an empty list.
     */
    public List<MultiItemEntity> getMultiItemEntitysByOrderDeliver(List<OrderDeliver> orderDelivers) {
        List<MultiItemEntity> deliverMultiItemEntites = new ArrayList<>();
        if (orderDelivers != null && !orderDelivers.isEmpty()) {
            for (OrderDeliver orderDeliver : orderDelivers) {
                deliverMultiItemEntites.add(orderDeliver);//第一层订单
                if (orderDeliver.childs != null && !orderDeliver.childs.isEmpty()) {
                    for (OrderProduct product : orderDeliver.childs) {//第二层产品
                        if (product.childs != null && !product.childs.isEmpty()) {
                            for (OrderGoods goods : product.childs) {//第三层商品
                                // A goods-level row takes Id, ProductId, GoodsId, batch and
                                // quantity from the goods entry, but name, barcode and spec from
                                // its parent product.
                                DeliverProduct deliverProduct = new DeliverProduct();
                                deliverProduct.Id = goods.Id;
                                deliverProduct.ProductId = goods.ProductId;
                                deliverProduct.GoodsId = goods.GoodsId;
                                deliverProduct.Name = product.Name;
                                deliverProduct.BarCode = product.BarCode;
                                deliverProduct.SpecValue = product.SpecValue;
                                deliverProduct.BatchNumber = goods.BatchNumber;
                                deliverProduct.Quantity = goods.Quantity;
                                deliverMultiItemEntites.add(deliverProduct);
                            }
                        } else {
                            // With no goods entries the product itself becomes the row, using its
                            // own ids and quantity.
                            DeliverProduct deliverProduct = new DeliverProduct();
                            deliverProduct.Id = product.Id;
                            deliverProduct.ProductId = product.ProductId;
                            deliverProduct.GoodsId = product.GoodsId;
                            deliverProduct.Name = product.Name;
                            deliverProduct.BarCode = product.BarCode;
                            deliverProduct.SpecValue = product.SpecValue;
                            // Set to an empty string rather than left unset, as a product row has
                            // no batch number.
                            deliverProduct.BatchNumber = "";
                            deliverProduct.Quantity = product.Quantity;
                            deliverMultiItemEntites.add(deliverProduct);
                        }
                    }
                }
            }
        }
        return deliverMultiItemEntites;
    }

    /**
     * Overload keyed by odd number and depot: it loads the deliverable data instead of the
     * delivery history.
     */
    public void requestOrderDeliveryData(String oddNumber,int depotId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderDeliveryView.showLoadingPage();
            mSaleOrderListBiz.requestOrderDeliveryData(oddNumber, depotId, new MyResponseListener<DeliveryResponse>() {
                @Override
                public void onResponse(DeliveryResponse data) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Here the normal page is shown before the data is passed on, and an
                            // error passes no data to the view.
                            mOrderDeliveryView.showNormalPage();
                            mOrderDeliveryView.requstDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.showMessage(error);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });

                }
            });
        }else {
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * Loads the batches of one goods item in a depot, using a dialog instead of the loading page.
     */
    public void getGoodsBatchData(int goodsId, int depotId) {
        if (MyApplication.getInstance().isNetWork()){
            mOrderDeliveryView.showLoadingDialog();
            mSaleOrderListBiz.requestGoodsBatchData(goodsId, depotId, new MyResponseListener<List<SendBatch>>() {
                @Override
                public void onResponse(List<SendBatch> datas) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed before the batches reach the view; on error it
                            // is closed before the message.
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.getGoodsBatchData(datas);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.showMessage(error);
                        }
                    });

                }
            });
        }else {
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * delivery must be non-null and already loaded, because its depot, batch flag, fullness flag
     * and product list are read before anything is sent.
     */
    public void commitDeliverySend(int orderId, DeliveryResponse delivery, Logistic logistic,String oddNumber){
        if (MyApplication.getInstance().isNetWork()){
            mOrderDeliveryView.showLoadingDialog();
            // All delivery fields plus the logistic details and odd number go out in one request;
            // the listener gets a result string or an error string.
            mSaleOrderListBiz.commitOrderDelivery(orderId, delivery.depotId, delivery.IsOpenBatchNumber
                    , delivery.IsFull, delivery.Data, logistic, oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.confirmDeliverySuccess(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDeliveryView.showNetError();
        }
    }

    public String getDeliveryProductPrice(DeliveryProduct item) {
        // Formats a unit price from the product's auxiliary price and integral fields with the
        // same true flag that the order amounts use.
        return mSaleOrderListBiz.getOrderPriceRules(item.AuxPrice, item.AuxSalesIntegral, item.AuxDeductionIntegral, true);
    }

    public List<DeliveryProduct> getDeliveryProductList(DeliveryResponse selivery) {
     // The returned list is delivery.Data itself, and its products are changed in place, so the
     // response object sees the same changes; if Data is null, null is returned.
     List<DeliveryProduct> deliveryProductList = selivery.Data;
        // Only the value 1 turns on batch handling; any other value gives each product one
        // generated batch entry.
        if (selivery.IsOpenBatchNumber != 1) {//没有启用批号规则
            if(deliveryProductList != null){
                for (DeliveryProduct product: deliveryProductList) {
                    // Replaces any earlier selection with a new list holding a single entry.
                    product.SelectedBatchs = new ArrayList<>();

                    SendBatch sendBatch = new SendBatch();
                    // Id 0 and an empty batch number mark the entry as not tied to a real batch.
                    sendBatch.Id = 0;
                    sendBatch.BatchNumber = "";
                    sendBatch.ProductId = product.ProductId;
                    sendBatch.GoodsId = product.GoodsId;
                    // Ships the smaller of ordered quantity and stock, or 0 when stock is not
                    // positive. For example, quantity 8 and stock 5 give 5, quantity 3 and stock
                    // 10 give 3, and stock 0 gives 0.
                    sendBatch.BatchCount = product.stock > 0 ? (product.Quantity < product.stock ? product.Quantity : product.stock) : 0;
                    sendBatch.Stock = product.stock;
                    sendBatch.DepotId = product.DepotId;
                    product.SelectedBatchs.add(sendBatch);
                }
            }
        }
        return  deliveryProductList;
    }
}
