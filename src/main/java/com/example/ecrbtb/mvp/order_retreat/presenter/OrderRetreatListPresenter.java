/*
 * Backs the retreat list screen. requestRetreatList fetches a page of retreats and, unless it is
 * loading more, the per-status counts. It uses isLoadMore and isPull to decide which loading and
 * error UI to show, and posts every result to the main thread. Fetched counts are stored in
 * MyApplication through setTradeOrderCount before the view is told. initOrderStatus turns an
 * OrderCount and the current status code into the fixed list of status tabs, each with its count
 * and selected flag.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.order_retreat.biz.OrderRetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatListView;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatListPresenter implements BasePresenter {

    private OrderRetreatBiz mRetreatListBiz;
    private IOrderRetreatListView mRetreatListView;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public OrderRetreatListPresenter(IOrderRetreatListView retreatListView) {
        mRetreatListView = retreatListView;
        // All business singletons are created from the view's context, so getRetreatListContext()
        // must be usable during construction.
        mRetreatListBiz = OrderRetreatBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCollectionBiz = CollectionBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCategoryBiz = CategoryBiz.getInstance(mRetreatListView.getRetreatListContext());
    }

    /**
     * 请求退单列表数据
     * @param isLoadMore 是否是分页加载
     * @param isPull 是否是下拉刷新
     */
    public void requestRetreatList(boolean isLoadcache, final boolean isLoadMore, final boolean isPull, int pageIndex, String orderNum, String orderStatus) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is shown only on a first load; a pull refresh has its own
            // indicator and a load-more has its own footer.
            if (!isLoadMore && !isPull) {
                mRetreatListView.showLoadingPage();
            }

            // Counts are refetched on first load and on pull refresh but not on paging, so later
            // pages keep the counts from the last refresh.
            if (!isLoadMore) {
                mRetreatListBiz.requestOrderCount(isLoadcache, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The counts are saved globally first and only then passed to the
                                // view.
                                MyApplication.getInstance().setTradeOrderCount(orderCount);
                                mRetreatListView.requestRetreatCountSuucess(orderCount);
                            }
                        });

                    }

                    // A failed count request is ignored: no message is shown, and the list request
                    // below is sent without waiting for the count result.
                    @Override
                    public void onError(String error) {

                    }
                });
            }
            // isLoadcache is passed to both the count and list requests.
            mRetreatListBiz.requestRetreatData(isLoadcache,orderNum, orderStatus, pageIndex, new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The pull indicator is stopped before the data or the error is
                            // delivered, so it never spins after a response.
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            // orderData.count is read without a null check, so a null response
                            // would fail here. The raw response is converted by
                            // handlerMultiItemEntityData, and isLoadMore is forwarded as given.
                            mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            mRetreatListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // Offline, a load-more only reports the error for paging. Otherwise any pull indicator
            // is stopped and the full network error page replaces the list.
            if (isLoadMore) {
                mRetreatListView.showLoadMoreNetError();
            } else{
                if (isPull)
                    mRetreatListView.completRefreshing();
                mRetreatListView.showNetErrorPage();
            }
        }
    }

    /**
     * Builds nine tabs in a fixed order: all, 0, 10, 20, 30, 40, 50, -10, -20. A null orderCount
     * gives every tab a count of 0. For example, with orderStatus "20" only the 待收货 tab is
     * selected. With an unknown, non-empty code such as "5", no tab is selected.
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String orderStatus) {
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus allStatus = new OrderStatus();
        allStatus.code = "";
        allStatus.name = "全部数据";
        allStatus.count = orderCount != null ? orderCount.AllCount : 0;
        // The "all" tab is selected when StringUtils.isEmpty reports the status as empty, or when
        // the status equals its empty code. The tabs below require a non-null status that exactly
        // matches their code.
        allStatus.select = StringUtils.isEmpty(orderStatus) || allStatus.code.equals(orderStatus);
        mStatus.add(allStatus);

        OrderStatus waitAuditStatus = new OrderStatus();
        waitAuditStatus.code = "0";
        waitAuditStatus.name = "待审核";
        waitAuditStatus.count = orderCount != null ? orderCount.WaitAuditCount:0;
        waitAuditStatus.select = orderStatus != null && waitAuditStatus.code.equals(orderStatus);
        mStatus.add(waitAuditStatus);

        OrderStatus auditStatus = new OrderStatus();
        auditStatus.code = "10";
        auditStatus.name = "已审核";
        auditStatus.count = orderCount != null ? orderCount.AuditCount:0;
        auditStatus.select = orderStatus != null && auditStatus.code.equals(orderStatus);
        mStatus.add(auditStatus);

        OrderStatus waitReceiveStatus = new OrderStatus();
        waitReceiveStatus.code = "20";
        waitReceiveStatus.name = "待收货";
        waitReceiveStatus.count = orderCount != null ? orderCount.WaitCount:0;
        waitReceiveStatus.select = orderStatus != null && waitReceiveStatus.code.equals(orderStatus);
        mStatus.add(waitReceiveStatus);

        OrderStatus waitSendStatus = new OrderStatus();
        waitSendStatus.code = "30";
        waitSendStatus.name = "待发货/退款";
        // Code 30 takes SendCount, code 40 takes ReceiptCount and code 50 takes FishCount; a
        // change to these mappings shifts which number appears on which tab.
        waitSendStatus.count = orderCount != null ? orderCount.SendCount:0;
        waitSendStatus.select = orderStatus != null && waitSendStatus.code.equals(orderStatus);
        mStatus.add(waitSendStatus);

        OrderStatus sendStatus = new OrderStatus();
        sendStatus.code = "40";
        sendStatus.name = "已发货/退款";
        sendStatus.count = orderCount != null ? orderCount.ReceiptCount:0;
        sendStatus.select = orderStatus != null && sendStatus.code.equals(orderStatus);
        mStatus.add(sendStatus);

        OrderStatus receiveStatus = new OrderStatus();
        receiveStatus.code = "50";
        receiveStatus.name = "已完成";
        receiveStatus.count = orderCount != null ? orderCount.FishCount:0;
        receiveStatus.select = orderStatus != null && receiveStatus.code.equals(orderStatus);
        mStatus.add(receiveStatus);

        OrderStatus failStatus = new OrderStatus();
        // The two negative codes come last and map to FailCount and CancelCount respectively.
        failStatus.code = "-10";
        failStatus.name = "审核失败";
        failStatus.count = orderCount != null ? orderCount.FailCount:0;
        failStatus.select = orderStatus != null && failStatus.code.equals(orderStatus);
        mStatus.add(failStatus);

        OrderStatus cancelStatus = new OrderStatus();
        cancelStatus.code = "-20";
        cancelStatus.name = "已取消";
        cancelStatus.count = orderCount != null ? orderCount.CancelCount:0;
        cancelStatus.select = orderStatus != null && cancelStatus.code.equals(orderStatus);
        mStatus.add(cancelStatus);
        return mStatus;
    }
}
