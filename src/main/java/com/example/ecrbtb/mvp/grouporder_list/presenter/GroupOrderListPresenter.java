/*
 * Backs the paged group order list screen: it loads order counts and pages of orders through
 * GroupOrderListBiz, fetches pay data, cancels orders, and builds the status tabs shown above the
 * list. Each network method checks MyApplication's connectivity first and, when offline, reports a
 * net error without calling the business layer. Listener results are posted to the Android main
 * thread before IGroupOrderListView is updated, and any loading dialog that was opened is
 * dismissed in both outcomes. Counts fetched here are also stored in MyApplication, and
 * initOrderStatus turns such an OrderCount into tab entries for a given groupFlag.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderListPresenter implements BasePresenter {

    private IGroupOrderListView mGroupOrderListView;
    private GroupOrderListBiz mGroupOrderListBiz;

    public GroupOrderListPresenter(IGroupOrderListView groupOrderListView) {
        mGroupOrderListView = groupOrderListView;
        mGroupOrderListBiz = GroupOrderListBiz.getInstance(mGroupOrderListView.getGroupOrderListContext());
    }

    /**
     * 请求参与/成团销售单列表
     *
     * @param isLoadCache 是否加载缓存
     * @param isPull      是否下拉
     * @param isLoadMore  是否加载更多
     * @param pageIndex   页码
     * @param orderStatus 销售单状态
     */
    public void requestGroupOrderList(final boolean isLoadCache, final boolean isLoadMore, final boolean isPull, final int pageIndex,
                                      final int groupFlag, String keyword, final String orderStatus) {
        // Arguments arrive as isLoadCache, isLoadMore, isPull in that order. Only a first load,
        // neither load-more nor pull, shows the full loading page; pulls and load-more requests
        // show none here.
        if(MyApplication.getInstance().isNetWork()) {
            if (!isLoadMore && !isPull) {
                mGroupOrderListView.showLoadingPage();
            }
            //请求参与/成团订单数量
            if (!isLoadMore) { //当前不是加载更多
                // Counts are refreshed on first loads and pulls but not when fetching further
                // pages. The list request below is sent without waiting for this one.
                mGroupOrderListBiz.requestGroupOrderCount(isLoadCache, groupFlag, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                //将成团数量保存到Application中
                                MyApplication.getInstance().setGroupOrderCount(orderCount);
                                mGroupOrderListView.requestGroupOrderCountSuucess(orderCount);
                            }
                        });
                    }

                    // A failed count request is not reported; the stored count stays as it was and
                    // the list request still goes ahead.
                    @Override
                    public void onError(String error) {

                    }
                });
            }
            //请求销售单列表数据
            mGroupOrderListBiz.requestGroupOrderData(isLoadCache, groupFlag, keyword, orderStatus, pageIndex, new MyResponseListener<PageData<GroupOrder>>() {
                @Override
                public void onResponse(final PageData<GroupOrder> orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator is stopped only for pull requests, on success
                            // and on error alike.
                            if (isPull) {
                                mGroupOrderListView.completRefreshing();
                            }
                            // handlerMultiItemEntityData reshapes the raw page rows for the given
                            // groupFlag; TotalCount and isLoadMore are passed along with them.
                            mGroupOrderListView.requestDataSuucess(mGroupOrderListBiz.handlerMultiItemEntityData(groupFlag, orderData.Data)
                                    , orderData.TotalCount, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGroupOrderListView.completRefreshing();
                            }
                            // The failure carries isLoadMore just as the success path does.
                            mGroupOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else{
            // Offline, a load-more request reports only a load-more error; otherwise the pull
            // indicator is stopped if needed and the whole page switches to the net error page.
            if(isLoadMore){
                mGroupOrderListView.showLoadMoreNetError();
            }else {
                if (isPull) {
                    mGroupOrderListView.completRefreshing();
                }
                mGroupOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * 获取付款渠道
     *
     * @param orderId 销售单ID
     * @param type    类型
     */
    public void getGroupOrderPayData(int orderId, int type) {
        if(MyApplication.getInstance().isNetWork()) {
            // The dialog opened here is closed in both callbacks before the pay result or the
            // error message reaches the view.
            mGroupOrderListView.showLoadingDialog();
            mGroupOrderListBiz.getGroupOrderPayData(orderId, type, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.getPayDataSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mGroupOrderListView.showNetError();
        }
    }

    /**
     * 取消参与/成团销售单
     *
     * @param orderId   销售单ID
     */
    public void cancelGroupOrder(int orderId) {
        if(MyApplication.getInstance().isNetWork()) {
            mGroupOrderListView.showLoadingDialog();
            // The result string is not read; any response counts as a successful cancel.
            mGroupOrderListBiz.cancelGroupOrder(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mGroupOrderListView.showNetError();
        }
    }

    /**
     * 初始化订单状态数据
     *
     * @param orderCount 订单数
     */
    public List<OrderStatus> initOrderStatus(int groupFlag, OrderCount orderCount, String statusCode) {
        // Tabs are added in display order. For groupFlag 2 there are four, with codes "", "1",
        // "5", "3"; for any other value there are six, "" followed by "1" through "5".
        List<OrderStatus> mStatus = new ArrayList<>();
        if(groupFlag == 2){ //预售销售单
            OrderStatus AllStatus = new OrderStatus();
            AllStatus.code = "";//销售单全部
            AllStatus.name = "全部预售";
            // Each count falls back to 0 when no OrderCount has been loaded yet.
            AllStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
            // The all tab is selected when StringUtils.isEmpty accepts statusCode or when
            // statusCode equals its own empty code.
            AllStatus.select = StringUtils.isEmpty(statusCode) || AllStatus.code.equals(statusCode);
            mStatus.add(AllStatus);

            OrderStatus WaitPayStatus = new OrderStatus();
            WaitPayStatus.code = "1";//待付款
            WaitPayStatus.name = "待付款";
            WaitPayStatus.count = orderCount != null ? orderCount.NotPayCount : 0;
            // The double negation reduces to code.equals(statusCode), so a null statusCode selects
            // none of the coded tabs. For example, statusCode "5" selects only the cancelled tab,
            // while statusCode "2" with groupFlag 2 matches no presale tab, so no tab is selected.
            WaitPayStatus.select = !(statusCode == null || !WaitPayStatus.code.equals(statusCode));
            mStatus.add(WaitPayStatus);

            OrderStatus DeleteStatus = new OrderStatus();
            DeleteStatus.code = "5";//已作废
            DeleteStatus.name = "已作废";
            DeleteStatus.count = orderCount != null ? orderCount.CancelCount : 0;
            DeleteStatus.select = !(statusCode == null || !DeleteStatus.code.equals(statusCode));
            mStatus.add(DeleteStatus);

            OrderStatus SuccessStatus = new OrderStatus();
            SuccessStatus.code = "3";//交易成功
            SuccessStatus.name = "交易成功";
            SuccessStatus.count = orderCount != null ? orderCount.SuccessCount : 0;
            SuccessStatus.select = !(statusCode == null || !SuccessStatus.code.equals(statusCode));
            mStatus.add(SuccessStatus);
        }else{  //拼团销售单
            OrderStatus AllStatus = new OrderStatus();
            AllStatus.code = "";//全部
            AllStatus.name = "全部拼团";
            AllStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
            AllStatus.select = StringUtils.isEmpty(statusCode) || AllStatus.code.equals(statusCode);
            mStatus.add(AllStatus);

            OrderStatus WaitPayStatus = new OrderStatus();
            WaitPayStatus.code = "1";//待付定金
            WaitPayStatus.name = "待付定金";
            WaitPayStatus.count = orderCount != null ? orderCount.NotPayCount : 0;
            WaitPayStatus.select = !(statusCode == null || !WaitPayStatus.code.equals(statusCode));
            mStatus.add(WaitPayStatus);

            OrderStatus PaidStatus = new OrderStatus();
            PaidStatus.code = "2";//已付定金
            PaidStatus.name = "已付定金";
            PaidStatus.count = orderCount != null ? orderCount.PayedCount : 0;
            PaidStatus.select = !(statusCode == null || !PaidStatus.code.equals(statusCode));
            mStatus.add(PaidStatus);

            OrderStatus SuccessStatus = new OrderStatus();
            SuccessStatus.code = "3";//拼团成功
            SuccessStatus.name = "拼团成功";
            SuccessStatus.count = orderCount != null ? orderCount.SuccessCount : 0;
            SuccessStatus.select = !(statusCode == null || !SuccessStatus.code.equals(statusCode));
            mStatus.add(SuccessStatus);

            OrderStatus FailStatus = new OrderStatus();
            FailStatus.code = "4";//拼团失败
            FailStatus.name = "拼团失败";
            FailStatus.count = orderCount != null ? orderCount.FailCount : 0;
            FailStatus.select = !(statusCode == null || !FailStatus.code.equals(statusCode));
            mStatus.add(FailStatus);

            OrderStatus DeleteStatus = new OrderStatus();
            DeleteStatus.code = "5";//已作废
            DeleteStatus.name = "已作废";
            DeleteStatus.count = orderCount != null ? orderCount.CancelCount : 0;
            DeleteStatus.select = !(statusCode == null || !DeleteStatus.code.equals(statusCode));
            mStatus.add(DeleteStatus);
        }
        // A new list is built on each call, so changing its select flags does not affect earlier
        // results.
        return mStatus;
    }
}
