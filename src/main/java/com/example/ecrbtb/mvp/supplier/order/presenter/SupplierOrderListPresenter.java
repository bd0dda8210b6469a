/*
 * Drives the supplier order list screen and the order actions on it, sitting between an
 * ISupplierOrderListView and the SupplierOrderListBiz and SupplierMainBiz singletons. Each network
 * action follows one pattern: check MyApplication's network flag, show a loading page or dialog,
 * hand the request to the biz layer with a MyResponseListener, then post the outcome to the
 * Android main thread before touching the view. If there is no network, the request is never sent
 * and a network error is shown at once. Synchronous helpers format prices, build the status tab
 * list from an OrderCount, sign an order string and check operation rights.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class SupplierOrderListPresenter implements BasePresenter {

    /**
     * Supplies list data, order actions, price text and the signing string; most public methods
     * delegate here.
     */
    private SupplierOrderListBiz mSupplierOrderListBiz;
    private ISupplierOrderListView mSupplierOrderListView;
    /**
     * Used only for permission checks in checkAuthority.
     */
    private SupplierMainBiz supplierMainBiz;

    public SupplierOrderListPresenter(ISupplierOrderListView saleOrderListView) {
        mSupplierOrderListView = saleOrderListView;
        // Both biz singletons are fetched with the view's context, so the view must already return
        // a usable context when this constructor runs.
        mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(mSupplierOrderListView.getSupplierOrderListContext());
        supplierMainBiz = SupplierMainBiz.getInstance(mSupplierOrderListView.getSupplierOrderListContext());
    }

    /**
     * Delegates straight to the biz layer with no network check, so it returns whatever
     * initProprietor has available locally.
     */
    public Proprietor getProprietor() {
        return mSupplierOrderListBiz.initProprietor();
    }

    /**
     * The three flags select the mode: both false is a first or plain load, isPull is
     * pull-to-refresh and isLoadMore fetches the next page. pageIndex, keyword and status are
     * passed to the biz layer unchanged.
     */
    public void requestSupplierOrderList(final boolean isLoadCache, final boolean isLoadMore, final boolean isPull, int pageIndex, String keyword, String status) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page appears only for a plain load; a pull has its own refresh
            // indicator and a page fetch keeps the current list on screen.
            if (!isLoadMore && !isPull) {
                mSupplierOrderListView.showLoadingPage();
            }

            // Tab counts are refreshed only when the list starts over, so paging never re-requests
            // them.
            if (!isLoadMore) {
                mSupplierOrderListBiz.requestSupplierOrderCount(isLoadCache, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        // Every callback is scheduled on a main-thread worker so that all view
                        // calls run on the UI thread.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The count is stored on MyApplication before the view is told, so
                                // anything the view reads from there is already current.
                                MyApplication.getInstance().setSaleOrderCount(orderCount);
                                mSupplierOrderListView.requestSupplierCountSuucess(orderCount);
                            }
                        });
                    }

                    // A failed count request is ignored; the list request below is sent anyway and
                    // does not depend on it.
                    @Override
                    public void onError(String error) {
                    }
                });
            }

            // Sent right after the count request without waiting for it, so the two responses can
            // arrive in either order.
            mSupplierOrderListBiz.requestSupplierOrderData(isLoadCache, keyword, status, pageIndex, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse orderResponse) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The pull indicator is stopped before the data arrives, and only for
                            // pull requests, matching where it was started.
                            if (isPull) {
                                mSupplierOrderListView.completRefreshing();
                            }
                            // handlerMultiItemEntityData turns the response into list items; the
                            // total count and isLoadMore go with them so the view knows how much
                            // exists and which kind of request this answers.
                            mSupplierOrderListView.requestListSuucess(mSupplierOrderListBiz.handlerMultiItemEntityData(orderResponse), orderResponse.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator must also stop on failure, or a failed pull
                            // would leave it spinning.
                            if (isPull) {
                                mSupplierOrderListView.completRefreshing();
                            }
                            mSupplierOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // With no network, a page fetch reports a footer-level error and leaves the list,
            // while a plain load or pull shows the full error page, stopping the pull indicator
            // first.
            if (isLoadMore) {
                mSupplierOrderListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mSupplierOrderListView.completRefreshing();
                }
                mSupplierOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(int orderId, String refuseCauseStr, String note) {
        // The dialog shown here is dismissed in both callbacks before the result is reported, so
        // every request that is sent ends with the dialog closed.
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.cancelOrder(orderId, refuseCauseStr, note, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 取消审核
     *
     * @param orderId
     * @param agree
     * @param note
     */
    public void auditCancel(int orderId, boolean agree, String note) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // The boolean is sent as 1 for approval and -1 for rejection.
            mSupplierOrderListBiz.auditCancel(orderId, agree ? 1 : -1, note, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.auditCancelSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 获取加提数据
     *
     * @param orderId
     */
    public void getAdjustInitData(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // On success the OrderAdjust goes to the view, which is expected to pass it back later
            // to adjustOrder.
            mSupplierOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust mOrderAdjust) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustInitSuccess(mOrderAdjust);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            // The error text from the biz layer is dropped here and a fixed
                            // failure message is shown instead.
                            mSupplierOrderListView.showMessage("获取数据失败");
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 加提
     *
     * @param orderAdjust
     * @param adjustMoney
     * @param note
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustMoney, String note) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // adjustMoney is passed through as the raw string; this method does not parse or check
            // it.
            mSupplierOrderListBiz.adjustOrder(orderAdjust, adjustMoney, note, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 确认收货
     *
     * @param orderNo
     */
    public void confirmReceive(String orderNo) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // Takes the order number rather than the id; the Integer result is not used, and
            // success only triggers confirmReceiveSuccess.
            mSupplierOrderListBiz.requestConfirmReceive(orderNo, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 确认到帐
     *
     * @param orderId
     */
    public void confirmAccount(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // The String result is ignored; only reaching onResponse counts as success.
            mSupplierOrderListBiz.confirmAccount(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmAccountSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 停止配送
     *
     * @param orderNo
     */
    public void stopDelivery(int orderNo) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // The Integer result is not used; the view is only told that the call succeeded.
            mSupplierOrderListBiz.requestOrderStopDelivery(orderNo, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.stopDeliverySuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 获取子订单金额
     *
     * @param orderItem
     * @return
     */
    public String getOrderItemPrice(OrderItem orderItem) {
        // Line-item prices use the item's Aux price and integral fields and go through the
        // PriceDigits variant of the formatter, unlike the order total below.
        return mSupplierOrderListBiz.getOrderPriceRulesByPriceDigits(orderItem.AuxPrice, orderItem.AuxSalesIntegral, orderItem.AuxDeductionIntegral, true);
    }

    /**
     * 获取订单总金额
     *
     * @param order
     * @return
     */
    public String getOrderPrice(Order order) {
        // The order total is built from Payables and both integral fields with the same true flag
        // as the line-item price.
        return mSupplierOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

    /**
     * Builds the status tabs in a fixed order, filling each count from the matching OrderCount
     * field and marking which tab is selected. A null count gives every tab a count of 0.
     */
    public List<OrderStatus> initOrderStatus(OrderCount count, String selectCode) {
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus all = new OrderStatus();
        all.code = "-1";
        all.name = "全部订单";
        all.count = count != null ? count.AllOrderCount : 0;
        // The "all" tab is selected when selectCode is null, empty or "-1"; every other tab needs
        // an exact match. For example, selectCode "5" selects only the 待发货 tab, and a null
        // selectCode selects only this one.
        all.select = StringUtils.isEmpty(selectCode) || all.code.equals(selectCode);
        mStatus.add(all);

        OrderStatus qxing = new OrderStatus();
        qxing.code = "11";
        qxing.name = "取消中";
        qxing.count = count != null ? count.QXZCount : 0;
        // The null check comes first, so a null selectCode leaves this tab unselected instead of
        // relying on equals.
        qxing.select = selectCode != null && qxing.code.equals(selectCode);
        mStatus.add(qxing);

        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // This tab exists only when a CoreConfig is loaded and IsStoreAffirmOrder is set, so the
        // position of every later tab shifts by one depending on that setting.
        if (coreConfig != null && coreConfig.IsStoreAffirmOrder) {
            OrderStatus unSubmit = new OrderStatus();
            unSubmit.code = "-5";
            unSubmit.name = "待提交";
            unSubmit.count = count != null ? count.SubmitCount : 0;
            unSubmit.select = selectCode != null && unSubmit.code.equals(selectCode);
            mStatus.add(unSubmit);
        }

        OrderStatus unPay = new OrderStatus();
        unPay.code = "1";
        unPay.name = "待付款";
        // NotPayCount1 feeds this tab, while NotPayCount2 feeds the offline unpaid tab further
        // down.
        unPay.count = count != null ? count.NotPayCount1 : 0;
        unPay.select = selectCode != null && unPay.code.equals(selectCode);
        mStatus.add(unPay);

        OrderStatus unSend = new OrderStatus();
        unSend.code = "5";
        unSend.name = "待发货";
        unSend.count = count != null ? count.SendCount : 0;
        unSend.select = selectCode != null && unSend.code.equals(selectCode);
        mStatus.add(unSend);

        OrderStatus unReceive = new OrderStatus();
        unReceive.code = "6";
        unReceive.name = "待收货";
        unReceive.count = count != null ? count.ReceiptCount : 0;
        unReceive.select = selectCode != null && unReceive.code.equals(selectCode);
        mStatus.add(unReceive);

        OrderStatus finish = new OrderStatus();
        finish.code = "7";
        finish.name = "已完成";
        finish.count = count != null ? count.EndCount : 0;
        finish.select = selectCode != null && finish.code.equals(selectCode);
        mStatus.add(finish);

        OrderStatus cancel = new OrderStatus();
        cancel.code = "8";
        cancel.name = "已作废";
        cancel.count = count != null ? count.CancelCount : 0;
        cancel.select = selectCode != null && cancel.code.equals(selectCode);
        mStatus.add(cancel);

        // The last four tabs use codes "-2", "0", "-3" and "-4" and follow the fixed-position tabs
        // in this order.
        OrderStatus unPayCount2 = new OrderStatus();
        unPayCount2.code = "-2";
        unPayCount2.name = "线下未支付订单";
        unPayCount2.count = count != null ? count.NotPayCount2 : 0;
        unPayCount2.select = selectCode != null && unPayCount2.code.equals(selectCode);
        mStatus.add(unPayCount2);

        OrderStatus completed = new OrderStatus();
        completed.code = "0";
        completed.name = "已支付";
        completed.count = count != null ? count.PayCount : 0;
        completed.select = selectCode != null && completed.code.equals(selectCode);
        mStatus.add(completed);

        OrderStatus accounted = new OrderStatus();
        accounted.code = "-3";
        accounted.name = "待入账";
        accounted.count = count != null ? count.AccountedCount : 0;
        accounted.select = selectCode != null && accounted.code.equals(selectCode);
        mStatus.add(accounted);

        OrderStatus sectionPay = new OrderStatus();
        sectionPay.code = "-4";
        sectionPay.name = "部分付";
        sectionPay.count = count != null ? count.PartialPayCount : 0;
        sectionPay.select = selectCode != null && sectionPay.code.equals(selectCode);
        mStatus.add(sectionPay);

        // A new list is built on every call, so callers can change the select flags without
        // affecting other callers.
        return mStatus;
    }

    /**
     * 获取订单列表加密串
     *
     * @param order
     * @return
     */
    public String getOrderSignStr(Order order) {
        // The biz layer builds the base string S from the order; the result has the form S + "|" +
        // MD5 of (S + "|" + a fixed suffix), so a receiver can recompute the hash from the part
        // before the last "|".
        String orderSignStr = mSupplierOrderListBiz.getOrderSignStr(order);
        return orderSignStr + "|" + MD5.md5(orderSignStr + "|SIGN_SALT_PLACEHOLDER");
    }

    /**
     * 验证权限
     *
     * @param authName
     * @param authCode
     * @return
     */
    public boolean checkAuthority(String authName, String authCode) {
        // Delegates to SupplierMainBiz with the name and code unchanged; there is no network check
        // and no caching here.
        return supplierMainBiz.hasOperatAuthority(authName, authCode);
    }

}
