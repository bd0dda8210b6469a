/*
 * Presenter for the return list screen that loads pages of returns and the per-status counts, and
 * builds the status tabs from those counts. requestRetreatList picks a loading style from its
 * isLoadMore and isPull flags. It fetches counts only when not loading more, and always requests
 * one page at the given offset with the keyword and status filters. Count results are stored on
 * MyApplication before the view sees them. initOrderStatus is a pure builder that turns an
 * OrderCount and the current status code into nine tab entries.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.retreat_list.biz.RetreatListBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RetreatListPresenter implements BasePresenter {
    private IRetreatListView mRetreatListView;
    private RetreatListBiz mRetreatListBiz;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * All three biz helpers are singletons looked up with the view's context.
     */
    public RetreatListPresenter(IRetreatListView retreatListView) {
        mRetreatListView = retreatListView;
        mRetreatListBiz = RetreatListBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCollectionBiz = CollectionBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCategoryBiz = CategoryBiz.getInstance(mRetreatListView.getRetreatListContext());
    }

    /**
     * 请求退货列表
     */
    public void requestRetreatList(final boolean isCache, final boolean isLoadMore, final boolean isPull, int offset, String keyText, String statusCode) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is shown only for a plain first load, because a pull already
            // has its own refresh indicator and a load-more keeps the current list on screen.
            if (!isLoadMore && !isPull) {
                mRetreatListView.showLoadingPage();
            }
            // Counts are refreshed on first load and on pull, and skipped for load-more since
            // paging does not change them.
            if (!isLoadMore) {
                mRetreatListBiz.requestOrderCount(isCache, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Stored globally before notifying the view, so other screens
                                // reading the trade order count see the new values.
                                MyApplication.getInstance().setTradeOrderCount(orderCount);
                                mRetreatListView.requestRetreatCountSuucess(orderCount);
                            }
                        });
                    }

                    // Count failures are silently ignored; the list request below is sent either
                    // way and reports its own errors.
                    @Override
                    public void onError(String error) {

                    }
                });
            }
            // Sent right after the count request without waiting for it, so the count and list
            // callbacks can arrive in either order.
            mRetreatListBiz.requestRetreatData(isCache, keyText, statusCode, offset, new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            // The response is reshaped into multi-item entities by the biz layer,
                            // and orderData.count and isLoadMore are passed through unchanged.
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
            // When offline, load-more gets only a footer-level error, while a first load or pull
            // stops any refresh and replaces the page with the network error page.
            if (isLoadMore) {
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
     * 初始化订单状态
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String statusCode) {
        // Builds nine entries in a fixed order with codes "", "0", "10", "20", "30", "40", "50",
        // "-10" and "-20"; each count falls back to 0 when orderCount is null.
        List<OrderStatus> mStatus = new ArrayList<OrderStatus>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "";
        orderStatus.name = "全部数据";
        orderStatus.count = orderCount != null ? orderCount.AllCount : 0;
        // The "all" entry is selected when statusCode is null or empty, so a missing filter
        // highlights it.
        orderStatus.select = StringUtils.isEmpty(statusCode) || orderStatus.code.equals(statusCode) ? true : false;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "0";
        orderStatus.name = "待审核";
        orderStatus.count = orderCount != null ? orderCount.WaitAuditCount : 0;
        // A null statusCode leaves the entry unselected; otherwise it is selected only on an exact
        // string match, so statusCode "20" selects just the entry at code "20", and an unknown
        // code such as "99" selects none of the nine.
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "10";
        orderStatus.name = "已审核";
        orderStatus.count = orderCount != null ? orderCount.AuditCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "20";
        orderStatus.name = "待收货";
        orderStatus.count = orderCount != null ? orderCount.WaitCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "30";
        orderStatus.name = "待发货/退款";
        orderStatus.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "40";
        orderStatus.name = "已发货/退款";
        orderStatus.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "50";
        orderStatus.name = "已完成";
        orderStatus.count = orderCount != null ? orderCount.FishCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "-10";
        orderStatus.name = "审核失败";
        orderStatus.count = orderCount != null ? orderCount.FailCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "-20";
        orderStatus.name = "已取消";
        orderStatus.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus.select = statusCode == null || !orderStatus.code.equals(statusCode) ? false : true;
        mStatus.add(orderStatus);
        return mStatus;
    }
}
