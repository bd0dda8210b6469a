/*
 * Runs the supplier retreat list screen. It checks the network, asks SupplierRetreatBiz for the
 * status counts and for a page of retreat records, and hands each result to
 * ISupplierRetreatListView on the Android main thread. The loadMore and isPull flags decide which
 * loading and error UI the view shows. initOrderStatus turns the fetched counts into status tabs.
 * The presenter keeps no paging state, so the caller passes skip, the search text and the status
 * code on every call.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.retreat.biz.SupplierRetreatBiz;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatListView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierRetreatListPresenter implements BasePresenter {

    /**
     * Receives every result; it is called directly on the caller's thread or from tasks posted to
     * the main thread.
     */
    private ISupplierRetreatListView mRetreatListView;
    private SupplierRetreatBiz mRetreatListBiz;

    public SupplierRetreatListPresenter(ISupplierRetreatListView iView) {
        mRetreatListView = iView;

        // The biz object comes from getInstance with the view's context, so the view must already
        // return a context when the presenter is built.
        mRetreatListBiz = SupplierRetreatBiz.getInstance(iView.getRetreatListContext());
    }

    /**
     * skip is the record offset of the page, seacher the search text and status the filter code.
     * loadMore marks a next-page fetch and isPull a pull-to-refresh; both false means a first
     * load.
     */
    public void requestRetreatList(boolean fromCache, final boolean loadMore, final boolean isPull,
                                   int skip, String seacher, String status) {
        // With no network no request is sent. A next-page load shows only the inline load-more
        // error, while a first load or refresh stops the refresh spinner and swaps in the network
        // error page.
        if (MyApplication.getInstance().isNetWork()) {
            // The full-page loading state is shown only on a first load, not on a pull refresh or
            // a next-page load.
            if (!loadMore && !isPull) {
                mRetreatListView.showLoadingPage();
            }

            // Counts are fetched again for a first load or a refresh but not for later pages. A
            // failed count request is ignored and the view is not told.
            if (!loadMore) {
                mRetreatListBiz.requestOrderCount(fromCache, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        // Each result is posted to a main-thread worker before it touches the view
                        // or the shared count stored in MyApplication.
                        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                        worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().setTradeOrderCount(orderCount);
                                mRetreatListView.requestRetreatCountSuucess(orderCount);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }

            // The list itself is requested on every online call, next-page loads included.
            mRetreatListBiz.requestRetreatData(fromCache, seacher, status,
                    skip, new MyResponseListener<RetreatResponse>() {
                        @Override
                        public void onResponse(final RetreatResponse orderData) {
                            Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                            worker.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // A pull refresh is ended before the result is delivered, on
                                    // success and on failure alike, so the spinner does not
                                    // outlast the request.
                                    if (isPull) {
                                        mRetreatListView.completRefreshing();
                                    }
                                    // handlerMultiItemEntityData converts the response into list
                                    // items, and orderData.count is the total record count.
                                    // loadMore is passed as isAdd to tell the view whether this
                                    // page follows an earlier one.
                                    mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(
                                            orderData), orderData.count, loadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                            worker.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mRetreatListView.completRefreshing();
                                    }
                                    // The loadMore flag lets the view tell a failed next page from
                                    // a failed first load.
                                    mRetreatListView.requestDataFailed(error, loadMore);
                                }
                            });
                        }
                    });
        } else {
            if (loadMore) {
                mRetreatListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mRetreatListView.completRefreshing();
                }
                mRetreatListView.showNetErrorPage();
            }
        }
    }

    /**
     * Builds the status tabs in a fixed order: all, then codes 0, 10, 20, 30, 40, 50, -10 and -20,
     * nine tabs in total. Each count comes from the matching OrderCount field, or 0 when
     * orderCount is null. The tab whose code equals status is marked selected; a status that
     * matches no code selects none.
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String status) {
        List<OrderStatus> mStatus = new ArrayList();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "";
        orderStatus.name = "全部数据";
        orderStatus.count = orderCount != null ? orderCount.AllCount : 0;
        // The all tab is also selected when StringUtils.isEmpty reports status as empty, so an
        // unset filter lands on this tab.
        orderStatus.select = StringUtils.isEmpty(status) || orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "0";
        orderStatus.name = "待审核";
        orderStatus.count = orderCount != null ? orderCount.WaitAuditCount : 0;
        // Codes are compared as strings: status "30" selects only the 待发货/退款 tab, while "030" or "
        // 30" selects no tab.
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "10";
        orderStatus.name = "已审核";
        orderStatus.count = orderCount != null ? orderCount.AuditCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "20";
        orderStatus.name = "待收货";
        orderStatus.count = orderCount != null ? orderCount.WaitCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "30";
        orderStatus.name = "待发货/退款";
        orderStatus.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "40";
        orderStatus.name = "已发货/退款";
        orderStatus.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "50";
        orderStatus.name = "已完成";
        orderStatus.count = orderCount != null ? orderCount.FishCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "-10";
        orderStatus.name = "审核失败";
        orderStatus.count = orderCount != null ? orderCount.FailCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);

        orderStatus = new OrderStatus();
        orderStatus.code = "-20";
        orderStatus.name = "已取消";
        orderStatus.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus.select = status != null && orderStatus.code.equals(status);
        mStatus.add(orderStatus);
        return mStatus;
    }
}
