/*
 * Connects the purchase-order list screen to its business layer. Each network action checks
 * connectivity through the application singleton and shows a loading page or dialog. It then calls
 * OrderListBiz with a listener and posts the outcome back to the view through an RxAndroid
 * main-thread worker. The view passed to the constructor is kept for the presenter's life and
 * supplies the context used to obtain the singleton biz objects. Apart from network calls, the
 * class builds the status tab list from order counts and configuration flags, totals prices across
 * orders, and appends an MD5 check to signature strings built by the biz layer.
 */
package com.example.ecrbtb.mvp.buyorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderListView;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class BuyOrderListPresenter implements BasePresenter {
    /**
     * The single view receiving every result; all callbacks reach it only from runnables scheduled
     * on the Android main thread.
     */
    private IBuyOrderListView mOrderListView;
    private OrderListBiz mOrderListBiz;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public BuyOrderListPresenter(IBuyOrderListView OrderListView) {
        this.mOrderListView = OrderListView;
        // The biz singletons are fetched with the view's context, so the view must already be able
        // to return a context when the presenter is constructed.
        mOrderListBiz = OrderListBiz.getInstance(mOrderListView.getOrderListContext());
        mCollectionBiz = CollectionBiz.getInstance(mOrderListView.getOrderListContext());
        mCategoryBiz = CategoryBiz.getInstance(mOrderListView.getOrderListContext());
    }

    /**
     * 获得订单列表
     *
     * @param isLoadCache 是否读取缓存
     * @param isLoadMore  加载更多
     * @param isPull      下拉刷新
     * @param pageIndex   页码
     * @param keyword     关键字
     */
    public void requestOrderList(boolean isLoadCache, final boolean isLoadMore, final boolean isPull, int pageIndex, String keyword, String orderStatus) {
        // When offline no request is sent at all; the else branch picks an inline or full-page
        // error instead.
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page appears only for a first load; load-more and pull-to-refresh
            // keep their own progress indicators on screen.
            if (!isLoadMore && !isPull) {
                mOrderListView.showLoadingPage();
            }
            // Order counts are refreshed only when the list restarts from a new load or a pull,
            // never while paging further.
            if (!isLoadMore) {
                mOrderListBiz.requestOrderOrderCount(isLoadCache, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The counts are stored on the application singleton before the
                                // view is notified, so anything reading them during the view
                                // callback sees the new values.
                                MyApplication.getInstance().setTradeOrderCount(orderCount);
                                mOrderListView.requestOrderCountSuucess(orderCount);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
            // The page request is always issued, including for load-more; isLoadMore is passed
            // back to the view so it can decide between appending and replacing rows.
            mOrderListBiz.requestOrderData(isLoadCache, keyword, orderStatus, pageIndex, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The pull indicator is stopped on success here and on failure in
                            // onError, so a pull never leaves it spinning.
                            if (isPull) {
                                mOrderListView.completRefreshing();
                            }
                            // The biz layer turns the response into multi-item list entities, and
                            // orderData.count is handed to the view as the total for paging
                            // decisions.
                            mOrderListView.requestDataSuucess(mOrderListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mOrderListView.completRefreshing();
                            }
                            mOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // A failed load-more keeps the existing rows and shows an inline error, while a first
            // load or pull replaces the page with the network error page after stopping any pull
            // indicator.
            if (isLoadMore) {
                mOrderListView.showLoadMoreNetError();
            } else {
                if (isPull)
                    mOrderListView.completRefreshing();
                mOrderListView.showNetErrorPage();
            }
        }

    }

    /**
     * 取消订单
     */
    public void cancelOrder(int orderId, String cause, String otherCause) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog shown here is dismissed in both success and error paths, always before
            // the result is reported.
            mOrderListView.showLoadingDialog();
            mOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage(error);
                            // After the error message is shown, error text containing this phrase
                            // also sends the user to the cash account screen; the empty check
                            // avoids calling contains on null.
                            if (!StringUtils.isEmpty(error) && error.contains("完善银行账户")) {
                                mOrderListView.startCashAccount();
                            }
                        }
                    });
                }
            });
        } else {
            mOrderListView.showNetError();
        }
    }

    /**
     * 确认收货
     */
    public void confirmReceive(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderListView.showLoadingDialog();
            // The order is identified by its odd number; the Integer returned on success is not
            // inspected.
            mOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderListView.showNetError();
        }
    }

    /**
     * 再次下单
     */
    public void buyAgain(final Order order) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderListView.showLoadingDialog();
            // Only the order Id is sent; the whole order is kept final so the callback can read
            // its items and FKId afterwards.
            mOrderListBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage("加入进货车成功");
                            // On success each item updates the collection count, the category
                            // product count and the view, while quantities are summed for
                            // buyAgainSuccess; items of quantity 3 and 2 give offNum 5. With a
                            // null or empty item list only the success message appears and
                            // buyAgainSuccess is not called.
                            if (order.OrderItems != null && !order.OrderItems.isEmpty()) {
                                int offNum = 0;
                                for (OrderItem item : order.OrderItems) {
                                    offNum = (int) (offNum + item.Quantity);
                                    mCollectionBiz.updateGoodsNum(item);
                                    mCategoryBiz.updateProductNum(order.FKId, item.ProductId);
                                    mOrderListView.updateProductNum(item.ProductId, order.FKId, item.Quantity);
                                }
                                mOrderListView.buyAgainSuccess(offNum);
                            }
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage("加入进货车失败");
                        }
                    });
                }
            });
        } else {
            mOrderListView.showNetError();
        }
    }

    /**
     * 计算子项价格
     */
    public String getOrderItemPrice(OrderItem item) {
        // Formatting is left to the biz layer, which receives the item's aux price and both
        // integral values with the flag set to true.
        return mOrderListBiz.getOrderPriceRulesByPriceDigits(item.AuxPrice, item.AuxSalesIntegral, item.AuxDeductionIntegral, true);
    }

    /**
     * 计算订单价格
     */
    public String getOrderPrice(Order order) {
        // Same delegation as for items, but using the order-level payable amount and integral
        // totals.
        return mOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

    /**
     * 初始化订单状态
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String statusCode) {
        // Builds the status tabs in a fixed order, with two tabs inserted only when configuration
        // enables them. Counts fall back to 0 when orderCount is null. The "-1" tab is selected
        // when statusCode is null, empty or "-1"; every other tab needs an exact match, so "5"
        // selects only the "5" tab and null selects only the first.
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "-1";
        orderStatus.name = "全部订单";
        orderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
        orderStatus.select = StringUtils.isEmpty(statusCode) || orderStatus.code.equals(statusCode);
        mStatus.add(orderStatus);

        OrderStatus orderStatus1 = new OrderStatus();
        orderStatus1.code = "11";
        orderStatus1.name = "取消中";
        orderStatus1.count = orderCount != null ? orderCount.QXZCount : 0;
        orderStatus1.select = statusCode != null && orderStatus1.code.equals(statusCode);
        mStatus.add(orderStatus1);

        // A missing core config counts as false, so the "-5" tab, placed between "11" and "1",
        // appears only when IsStoreAffirmOrder is true.
        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        if (coreConfig != null && coreConfig.IsStoreAffirmOrder) {
            OrderStatus orderStatus2 = new OrderStatus();
            orderStatus2.code = "-5";
            orderStatus2.name = "待提交";
            orderStatus2.count = orderCount != null ? orderCount.SubmitCount : 0;
            orderStatus2.select = statusCode != null && orderStatus2.code.equals(statusCode);
            mStatus.add(orderStatus2);
        }

        OrderStatus orderStatus2 = new OrderStatus();
        orderStatus2.code = "1";
        orderStatus2.name = "待付款";
        orderStatus2.count = orderCount != null ? orderCount.NotPayCount1 : 0;
        orderStatus2.select = statusCode != null && orderStatus2.code.equals(statusCode);
        mStatus.add(orderStatus2);

        OrderStatus orderStatus3 = new OrderStatus();
        orderStatus3.code = "5";
        orderStatus3.name = "待发货";
        orderStatus3.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus3.select = statusCode != null && orderStatus3.code.equals(statusCode);
        mStatus.add(orderStatus3);

        OrderStatus orderStatus4 = new OrderStatus();
        orderStatus4.code = "6";
        orderStatus4.name = "待收货";
        orderStatus4.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus4.select = statusCode != null && orderStatus4.code.equals(statusCode);
        mStatus.add(orderStatus4);

        OrderStatus orderStatus5 = new OrderStatus();
        orderStatus5.code = "7";
        orderStatus5.name = "已完成";
        orderStatus5.count = orderCount != null ? orderCount.EndCount : 0;
        orderStatus5.select = statusCode != null && orderStatus5.code.equals(statusCode);
        mStatus.add(orderStatus5);

        // Likewise the "70" tab is placed between "7" and "8" only when a comment config exists
        // and OpenComment is true.
        CommentConfig commentConfig = MyApplication.getInstance().getCommentConfig();
        if (commentConfig != null && commentConfig.OpenComment) {
            OrderStatus orderStatus6 = new OrderStatus();
            orderStatus6.code = "70";
            orderStatus6.name = "待评价";
            orderStatus6.count = orderCount != null ? orderCount.WaitCommentCount : 0;
            orderStatus6.select = statusCode != null && orderStatus6.code.equals(statusCode);
            mStatus.add(orderStatus6);
        }

        OrderStatus orderStatus6 = new OrderStatus();
        orderStatus6.code = "8";
        orderStatus6.name = "已作废";
        orderStatus6.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus6.select = statusCode != null && orderStatus6.code.equals(statusCode);
        mStatus.add(orderStatus6);

        return mStatus;
    }

    /**
     * 计算合并订单支付的总额
     */
    public String getTotalPrice(List<Order> orders) {
        // Payables are summed as money, while the integral total adds both PayableIntegral and
        // DeductionIntegral for each order. Payables 10.5 and 4.5 with payable integrals 100 and 0
        // and deductions 20 and 30 give 15.0 and 150. A null or empty list still formats 0 and 0.
        double totalPrice = 0;
        int totalIntegral = 0;
        if (orders != null && !orders.isEmpty()) {
            for (Order order : orders) {
                totalPrice += order.Payables;
                totalIntegral += (order.PayableIntegral + order.DeductionIntegral);
            }
        }
        return mOrderListBiz.getPriceRules(totalPrice, totalIntegral);
    }

    /**
     * 获取订单对应的签名字符串
     */
    public String getOrderSignStr(Order order) {
        String orderSignStr = mOrderListBiz.getOrderSignStr(order);
        // The result is the biz-built sign string, a pipe, then the MD5 of that string joined to a
        // constant suffix by a pipe; a sign string "abc" becomes "abc|" followed by
        // md5("abc|ecplus").
        return orderSignStr + "|" + MD5.md5(orderSignStr + "|" + "ecplus");
    }

    /**
     * 获取合并订单对应的签名字符串
     */
    public String getMergeOrderSignStr(List<Order> orders) {
        String orderSignStr = mOrderListBiz.getMergeOrderSignStr(orders);
        // Uses the same signing scheme as single orders, applied to the combined string the biz
        // layer builds for the whole list.
        return orderSignStr + "|" + MD5.md5(orderSignStr + "|" + "ecplus");
    }
}
