/*
 * Connects the sale order list screen to SaleOrderListBiz. Each action first checks network
 * availability through MyApplication, then shows a loading page or dialog on the view and hands
 * the request to the biz object with a MyResponseListener. Every result is posted back through
 * AndroidSchedulers.mainThread(), so view methods always run on the main thread. The only state is
 * the view and the biz singleton, which the constructor gets from the view's context. When
 * offline, no request is made and the view gets a network error call instead. The presenter also
 * builds the status tab list from an OrderCount, and formats prices and a signed order string by
 * delegating to the biz.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class SaleOrderListPresenter implements BasePresenter{

    /**
     * Shared biz instance from SaleOrderListBiz.getInstance; all network work, entity conversion
     * and price formatting go through it.
     */
    private SaleOrderListBiz mSaleOrderListBiz;

    /**
     * The screen this presenter drives; every callback ends in a call on it, always scheduled on
     * the main thread.
     */
    private ISaleOrderListView mSaleOrderListView;

    public SaleOrderListPresenter(ISaleOrderListView saleOrderListView) {
        mSaleOrderListView = saleOrderListView;

        // The view must already be able to return its context when the presenter is built, because
        // the biz is obtained during construction.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(mSaleOrderListView.getSaleOrderListContext());
    }

    /**
     * 请求销售订单列表,包括订单数量
     * @param isLoadCache
     * @param isLoadMore
     * @param isPull
     * @param pageIndex
     * @param keyword
     * @param orderStatus
     */
    public void requestSaleOrderList(boolean isLoadCache, final boolean isLoadMore,
                                     final boolean isPull, int pageIndex,
                                     String keyword, String orderStatus) {

        // The network check runs before any UI change, so when offline the else branch alone
        // decides which error the view shows.
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is shown only for a first load; a pull or a load-more keeps
            // the current screen in place.
            if (!isLoadMore && !isPull) {
                mSaleOrderListView.showLoadingPage();
            }
            // Counts are requested only when not paging, so a load-more call fetches the next page
            // alone.
            if (!isLoadMore) {
                //请求订单数量,并且缓存
                mSaleOrderListBiz.requestSaleOrderCount(isLoadCache, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        // Posting to the main thread makes sure the cache write and the view
                        // update run there, whatever thread the biz calls back on.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                //主线程
                                //缓存
                                MyApplication.getInstance().setSaleOrderCount(orderCount);
                                // The count is cached in MyApplication before the view is told, so
                                // anything reading the cache from this view callback sees the new
                                // value.
                                mSaleOrderListView.requestSaleOrderCountSuucess(orderCount);
                            }
                        });

                    }

                    // A failed count request is ignored: the view keeps whatever counts it had,
                    // and the order list request below still runs.
                    @Override
                    public void onError(String error) {

                    }
                });
            }
            // This request is issued in every online case, independently of the count request, so
            // the two callbacks may arrive in either order.
            mSaleOrderListBiz.requestSaleOrderData(isLoadCache, keyword, orderStatus, pageIndex, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //回到主线程
                            if (isPull) {
                                // Refreshing is stopped on both success and failure, before data
                                // or the error reaches the view.
                                mSaleOrderListView.completRefreshing();
                            }
                            // The biz converts the raw response into multi-item list entries.
                            // response.count goes along with them, and isLoadMore is passed
                            // through so the view can tell a page append from a fresh load.
                            mSaleOrderListView.requestDataSuucess(mSaleOrderListBiz.handlerMultiItemEntityData(response), response.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //回到主线程
                            if (isPull) {
                                mSaleOrderListView.completRefreshing();
                            }
                            // isLoadMore lets the view report a failed page load differently from
                            // a failed first load.
                            mSaleOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // Offline paging gets its own error call instead of the full network error page used
            // for first loads and pulls.
            if (isLoadMore) {
                mSaleOrderListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    // A pull must still end its refresh indicator before the error page is shown.
                    mSaleOrderListView.completRefreshing();
                }
                mSaleOrderListView.showNetErrorPage();
            }
        }


    }

    /**
     * 确认收货
     * @param oddNumber
     */
    public void confirmReceive(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            // The same pattern as the other order actions: the dialog is shown before the call and
            // dismissed on the main thread in both outcomes, and the error string from the biz is
            // shown as is.
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer response) {
                    // The Integer result is not inspected; any response counts as success.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            // When offline, the action only reports the network error; no dialog was shown, so
            // none needs dismissing.
            mSaleOrderListView.showNetError();
        }

    }

    /**
     * Cancels an order with a chosen cause plus free text; both strings go to the biz unchanged,
     * and success or error is reported like confirmReceive.
     */
    public void cancelOrder(int orderId, String cause, String otherCause) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }
    }

    public void auditCancel(int orderId, boolean isPassed, String opinion) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            // Maps the decision to the status value sent to the biz: passed gives 1, rejected
            // gives -1.
            int auditStatus = isPassed ? 1 : -1;
            mSaleOrderListBiz.auditCancel(orderId, auditStatus, opinion, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.auditCancelSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }
    }


    /**
     * Fetches the OrderAdjust that adjustOrder takes as its first argument.
     */
    public void getAdjustInitData(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.adjustInitSuccess(response);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            // Unlike the other actions, the error text from the biz is dropped and
                            // a fixed message is shown instead.
                            mSaleOrderListView.showMessage("获取数据失败");
                        }
                    });
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }

    }

    /**
     * adjustAmount stays a string here; any parsing or checking of it is left to the biz.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.adjustOrder(orderAdjust, adjustAmount, cause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * Uses the ByPriceDigits variant of the biz price rule with the item's aux price and integral
     * fields, while getOrderPrice uses getOrderPriceRules; both pass true as the last argument.
     */
    public String getOrderItemPrice(OrderItem orderItem) {
        String totalPrice = mSaleOrderListBiz.getOrderPriceRulesByPriceDigits(orderItem.AuxPrice,
                orderItem.AuxSalesIntegral, orderItem.AuxDeductionIntegral, true);

        return totalPrice;
    }

    /**
     * Builds the payable text for a whole order from Payables, PayableIntegral and
     * DeductionIntegral.
     */
    public String getOrderPrice(Order order) {
        String payPrice = mSaleOrderListBiz.getOrderPriceRules(order.Payables,
                order.PayableIntegral, order.DeductionIntegral, true);

        return payPrice;
    }

    /**
     * 初始化订单状态标签
     * @param orderCount
     * @param orderStatus
     * @return
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String orderStatus) {
        // Tabs are appended in a fixed order, and each tab's code is compared to orderStatus by
        // exact string equality.
        List<OrderStatus> mStatus = new ArrayList<>();

        OrderStatus statusAll = new OrderStatus();
        statusAll.code = "-1";
        statusAll.name = "全部订单";
        // With no counts yet, every tab shows 0, so a null OrderCount is allowed.
        statusAll.count = orderCount == null ? 0 : orderCount.AllOrderCount;
        // The all tab is also selected when orderStatus is null or empty, so a load with no filter
        // highlights it. Example: orderStatus "" makes statusAll.select true and every other
        // select false, because none of their codes equal "".
        statusAll.select = StringUtils.isEmpty(orderStatus) || statusAll.code.equals(orderStatus);
        mStatus.add(statusAll);

        OrderStatus statusQXZ = new OrderStatus();
        statusQXZ.code = "11";
        statusQXZ.name = "取消中";
        statusQXZ.count = orderCount == null ? 0 : orderCount.QXZCount;
        // Every other tab needs an exact match; a null orderStatus never selects them.
        statusQXZ.select = orderStatus != null && statusQXZ.code.equals(orderStatus);
        mStatus.add(statusQXZ);

        OrderStatus statusNotPay1 = new OrderStatus();
        statusNotPay1.code = "1";
        statusNotPay1.name = "待付款";
        statusNotPay1.count = orderCount == null ? 0 : orderCount.NotPayCount1;
        statusNotPay1.select = orderStatus != null && statusNotPay1.code.equals(orderStatus);
        mStatus.add(statusNotPay1);

        OrderStatus statusSend = new OrderStatus();
        statusSend.code = "5";
        statusSend.name = "待发货";
        statusSend.count = orderCount == null ? 0 : orderCount.SendCount;
        statusSend.select = orderStatus != null && statusSend.code.equals(orderStatus);
        mStatus.add(statusSend);

        OrderStatus statusReceipt = new OrderStatus();
        statusReceipt.code = "6";
        statusReceipt.name = "待收货";
        statusReceipt.count = orderCount == null ? 0 : orderCount.ReceiptCount;
        statusReceipt.select = orderStatus != null && statusReceipt.code.equals(orderStatus);
        mStatus.add(statusReceipt);

        OrderStatus statusEnd = new OrderStatus();
        statusEnd.code = "7";
        statusEnd.name = "已完成";
        statusEnd.count = orderCount == null ? 0 : orderCount.EndCount;
        statusEnd.select = orderStatus != null && statusEnd.code.equals(orderStatus);
        mStatus.add(statusEnd);

        OrderStatus statusCancel = new OrderStatus();
        statusCancel.code = "8";
        statusCancel.name = "已作废";
        statusCancel.count = orderCount == null ? 0 : orderCount.CancelCount;
        statusCancel.select = orderStatus != null && statusCancel.code.equals(orderStatus);
        mStatus.add(statusCancel);

        OrderStatus statusNotPay2 = new OrderStatus();
        // Codes may be negative, as with -1 and -4. Matching is by exact string, so "-2" selects
        // only this tab, while "2" selects none.
        statusNotPay2.code = "-2";
        statusNotPay2.name = "线下未支付订单";
        statusNotPay2.count = orderCount == null ? 0 : orderCount.NotPayCount2;
        statusNotPay2.select = orderStatus != null && statusNotPay2.code.equals(orderStatus);
        mStatus.add(statusNotPay2);


        OrderStatus statusPay = new OrderStatus();
        statusPay.code = "0";
        statusPay.name = "已支付";
        statusPay.count = orderCount == null ? 0 : orderCount.PayCount;
        statusPay.select = orderStatus != null && statusPay.code.equals(orderStatus);
        mStatus.add(statusPay);

        OrderStatus statusPartialPay = new OrderStatus();
        statusPartialPay.code = "-4";
        statusPartialPay.name = "部分付";
        statusPartialPay.count = orderCount == null ? 0 : orderCount.PartialPayCount;
        statusPartialPay.select = orderStatus != null && statusPartialPay.code.equals(orderStatus);
        mStatus.add(statusPartialPay);

        // An unknown status such as "9" leaves every tab unselected, including the all tab,
        // because only null or empty falls back to it.
        return mStatus;
    }

    public String getOrderSignStr(Order order) {
        // The biz builds the unsigned string from the order; this method only adds the signature.
        String unMd5 = mSaleOrderListBiz.getOrderSignStr(order);
        // The result is the plain string, a pipe, and the MD5 of that same string with "|ecplus"
        // appended. Example: if the biz returns S, the result is S followed by "|" and md5 of
        // "S|ecplus".
        return unMd5 + "|" + MD5.md5(unMd5 + "|ecplus");
    }
}
