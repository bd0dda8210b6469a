/*
 * Drives the supplier's return detail screen: loading the detail, addresses and carriers, and
 * sending accept, reject, receive, refund and ship actions through SupplierRetreatBiz. Every
 * public method that talks to the network first checks MyApplication's network flag and calls
 * showNetError when offline. Each biz callback posts its view calls to the Android main thread
 * through an RxAndroid worker, so the view is only touched there whatever thread the callback
 * comes on. Methods that show the loading dialog dismiss it on both success and error. Receiving
 * chains two requests, and shipping first fetches depot stock and checks quantities locally before
 * anything is submitted.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatStock;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.retreat.biz.SupplierRetreatBiz;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 供应商-退货详情页面P
 */
public class SupplierRetreatDetailPresenter implements BasePresenter {

    //供应商-退货详情View
    private ISupplierRetreatDetailView mOrderRetreatDetailView;
    //供应商-退货业务
    private SupplierRetreatBiz mOrderRetreatBiz;

    public SupplierRetreatDetailPresenter(ISupplierRetreatDetailView retreatView) {

        mOrderRetreatDetailView = retreatView;
        // The biz is fetched through getInstance with the view's context, so the view must already
        // be able to supply a context when the presenter is built.
        mOrderRetreatBiz = SupplierRetreatBiz.getInstance(retreatView.getRetreatDetailContext());
    }

    /**
     * 请求退货详情数据
     */
    public void requestRetreatDetailData(String oddNumber) {
        // The detail load uses the full loading page rather than a dialog; showNormalPage ends it
        // in the data, no-data and error paths alike.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingPage();
            mOrderRetreatBiz.requestDetailData(oddNumber, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(final Retreat data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null detail shows "暂无数据" instead, so retreatDetailSuccess is only
                            // ever called with a non-null Retreat.
                            if (data != null) {
                                mOrderRetreatDetailView.retreatDetailSuccess(data);
                            } else {
                                mOrderRetreatDetailView.showMessage("暂无数据");
                            }
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.showMessage(error);
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取地址列表数据
     */
    public void getAddressListData() {
        if (MyApplication.getInstance().isNetWork()) {
            // No loading indicator is shown for addresses; the list is passed to the view
            // unchecked and errors only produce a message.
            mOrderRetreatBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 提交添加地址数据
     */
    public void addAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // The biz result string is forwarded unchanged to addAddressSuccess, and the loading
            // dialog is closed first on both paths.
            mOrderRetreatBiz.commitAddAddressData(address, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.addAddressSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 提交接受退货申请
     */
    public void commitAcceptRetreat(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // retreat.Id is read directly, so a null retreat throws before any dialog is
            // dismissed; success ends in confirmRetreatSuccess, the same refresh path as reject,
            // refund, receive and ship.
            mOrderRetreatBiz.confirmAcceptRetreat(retreat.Id, remark, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 提交拒绝退货申请
     */
    public void commitRejectRetreat(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // Same flow as accepting; only the biz call differs.
            mOrderRetreatBiz.confirmRejectRetreat(retreat.Id, remark, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 供应商确认收货
     */
    public void commitRetreatReceived(final Retreat retreat) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // The whole Retreat is passed, not just its Id, and the same object is used again for
            // the stock-in request.
            mOrderRetreatBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>() {

                // Receipt and stock-in are two requests in a row: stock-in is sent only after
                // receipt succeeds. If stock-in then fails, the receipt result is still reported,
                // since the receipt has already been recorded, and the stock-in error is shown
                // after it.
                @Override
                public void onResponse(final String result1) {
                    // The stock-in request is issued from inside the receipt callback; the loading
                    // dialog stays up across both requests because only the nested callbacks
                    // dismiss it.
                    mOrderRetreatBiz.confirmRetreatIncentoryIn(retreat, new MyResponseListener<String>() {

                        @Override
                        public void onResponse(final String result2) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    // The receive dialog closes only once stock-in has answered,
                                    // whether it succeeded or failed.
                                    mOrderRetreatDetailView.dismissReceiveDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result1);
                                }
                            });

                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.dismissReceiveDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result1);
                                    mOrderRetreatDetailView.showMessage(error);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Receipt failed: stock-in is never sent and the receive dialog is
                            // left open.
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 供应商确认退款
     */
    public void commitRetreatRefund(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // Refund takes the Id and remark and follows the same dialog and result handling as
            // accepting.
            mOrderRetreatBiz.confirmRetreatRefund(retreat.Id, remark, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取物流公司数据列表
     */
    public void getLogisticListData() {
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the address list, the carrier list is loaded behind the loading dialog; the
            // list is handed to the view as received.
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认发货
     */
    public void commitRetreatSend(final OrderDepot orderDepot, final Retreat retreat, final Logistic logistic,
                                  final String logisticCode, final String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // With no depot chosen the stock request is sent with depot id 0; the same rule is
            // applied again when submitting.
            mOrderRetreatBiz.getDepotStockData(retreat.Id, orderDepot != null ? orderDepot.Id : 0, new MyResponseListener<List<RetreatStock>>() {
                @Override
                public void onResponse(final List<RetreatStock> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed before validation; if validation passes, the
                            // submit below does not show it again, though its callbacks still call
                            // dismissLoadingDialog.
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            // A null or empty stock list shows a "not found" message and submits
                            // nothing.
                            if (datas != null && !datas.isEmpty()) {
                                int depotId = orderDepot != null ? orderDepot.Id : 0;
                                // isOk gathers batch-total failures so every item's message is
                                // shown before deciding, whereas a quantity above stock returns at
                                // once and stops at the first such item.
                                boolean isOk = true;
                                //验证库存量
                                for (RetreatItem retreatItem : retreat.RetreatItems) {
                                    // stock sums what this item matched against depot rows: batch
                                    // counts in batch mode, otherwise the whole item quantity once
                                    // per stock row with the same GoodsId.
                                    int stock = 0;
                                    for (RetreatStock depotStock : datas) {
                                        // The batch path needs OpenBatchNumber 1, a matching
                                        // GoodsId and a non-empty SelectedBatchs; with batch mode
                                        // on but no batches selected, the else-if branch adds the
                                        // whole quantity instead.
                                        if (retreat.OpenBatchNumber == 1 && retreatItem.GoodsId == depotStock.GoodsId &&
                                                retreatItem.SelectedBatchs != null && !retreatItem.SelectedBatchs.isEmpty()) {
                                            for (SendBatch sendBatch : retreatItem.SelectedBatchs) {
                                                //如果是发货
                                                if (retreat.ReType != 1 && sendBatch.BatchCount > 0 && sendBatch.BatchCount > depotStock.Stock) {
                                                    mOrderRetreatDetailView.showMessage(String.format("%s,此批次(%s)数量超过了其库存总数", retreatItem.GoodsName, sendBatch.BatchNumber));
                                                    return;
                                                }
                                                // Every batch count is added, including zero or
                                                // negative ones, and the sum is checked against the
                                                // item quantity below.
                                                stock += sendBatch.BatchCount;
                                            }
                                        } else if (retreatItem.GoodsId == depotStock.GoodsId) {
                                            //如果是发货
                                            if (retreat.ReType != 1 && retreatItem.Quantity > 0 && retreatItem.Quantity > depotStock.Stock) {
                                                mOrderRetreatDetailView.showMessage(String.format("%s,其发货数量超过库存数量", retreatItem.GoodsName));
                                                return;
                                            }
                                            stock += retreatItem.Quantity;
                                        }
                                    }
                                    // Batch totals are only compared with the item quantity when
                                    // batch mode is on.
                                    if (retreat.OpenBatchNumber == 1) {
                                        //验证批次是否等于商品数量
                                        if (stock > 0 && stock > retreatItem.Quantity) {
                                            mOrderRetreatDetailView.showMessage(String.format("%s,批次号总数不等于货品%s数量", retreatItem.GoodsName, retreat.ReType == 1 ? "退货" : "发货"));
                                            isOk = false;
                                        }
                                        //验证批次是否等于商品数量
                                        if (retreat.ReType != 1 && stock != retreatItem.Quantity) {
                                            mOrderRetreatDetailView.showMessage(String.format("%s,批次号总数不等于货品数量，当前操作不支持多次收(发)货", retreatItem.GoodsName));
                                            isOk = false;
                                        }
                                    }
                                }
                                if (isOk) {
                                    // Only reached when no item failed; the whole retreat is sent
                                    // with the resolved depot id, carrier, tracking code and
                                    // remark.
                                    mOrderRetreatBiz.confirmRetreatSendData(retreat, depotId, logistic, logisticCode, remark,
                                            new MyResponseListener<String>() {

                                        @Override
                                        public void onResponse(final String result) {
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                                    // The deliver dialog closes only on success; on
                                                    // error it stays open with the entered data.
                                                    mOrderRetreatDetailView.dismissDeliverDialog();
                                                    mOrderRetreatDetailView.confirmRetreatSuccess(result);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(final String error) {
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                                    mOrderRetreatDetailView.showMessage(error);
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                // The message names batches when batch mode is on and plain goods
                                // information otherwise.
                                mOrderRetreatDetailView.showMessage(String.format("未找到(或设置)商品%s信息", retreat.OpenBatchNumber == 1 ? "批次" : ""));
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The stock fetch failed, so no validation runs and nothing is
                            // submitted.
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    public String getRefundAmount(Retreat retreat) {
        // Computed without a request: the return's Amount and Integral are formatted by the biz
        // price rules.
        return mOrderRetreatBiz.getPriceRules(retreat.Amount, retreat.Integral);
    }

    public String getRetreatItemPrice(RetreatItem retreatItem) {
        // The unit price is taken net of quota changes before formatting: Price 100, QuotaDiscount
        // 10 and QuotaAdjust 2 give 92, which is formatted together with the sales and deduction
        // integral.
        return mOrderRetreatBiz.getOrderPriceRulesByPriceDigits(retreatItem.Price - retreatItem.QuotaDiscount + retreatItem.QuotaAdjust,
                retreatItem.SalesIntegral, retreatItem.DeductionIntegral, true);
    }
}
