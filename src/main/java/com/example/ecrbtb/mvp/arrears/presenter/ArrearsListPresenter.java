/*
 * Drives the arrears order screen: it checks connectivity, asks ArrearsBiz for a page of orders or
 * for merged payment info, and maps each outcome onto ArrearsListView calls. The isLoadMore and
 * isPull flags decide which loading and error widgets the view updates, so one method serves first
 * load, pull-to-refresh and paging. Each result callback is rescheduled onto the Android main
 * thread before the view is touched. It also builds the comma-joined id list for merged payment
 * and gets price text from the shared biz object.
 */
package com.example.ecrbtb.mvp.arrears.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.biz.ArrearsBiz;
import com.example.ecrbtb.mvp.arrears.view.ArrearsListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ArrearsListPresenter implements BasePresenter {
    private ArrearsListView mDealingPayView;
    private ArrearsBiz mDealingPayBiz;

    public ArrearsListPresenter(ArrearsListView dealingPayListView) {
        mDealingPayView = dealingPayListView;
        // Reuses the shared ArrearsBiz; the view's context matters only if this is the first
        // getInstance call.
        mDealingPayBiz = ArrearsBiz.getInstance(mDealingPayView.getArrearsContext());
    }

    /***
     * 获取欠款订单列表
     *
     * @param oddNumber
     * @param pageIndex
     * @param isLoadMore
     * @param isPull
     */
    public void getArrearsOrderListData(String oddNumber, int pageIndex, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load, meaning neither paging nor pulling, shows the full-page spinner,
            // and it is the only case that passes true as the cache flag.
            if (!isLoadMore && !isPull) {
                mDealingPayView.showLoadingPage();
            }
            mDealingPayBiz.requestArrearsOrders(!isLoadMore && !isPull, oddNumber, pageIndex, new MyResponseListener<ArrearsResponse>() {
                @Override
                public void onResponse(final ArrearsResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Pull-to-refresh ends its indicator before the list is handed over;
                            // isLoadMore tells the view whether to append or replace the rows.
                            if (isPull) {
                                mDealingPayView.completeRefresh();
                            }
                            mDealingPayView.getArrearsOrderList(data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.showError(error);
                            // A failed paging request only marks load-more as failed and keeps the
                            // rows already shown; a failed first load or refresh switches to the
                            // network error page.
                            if (isLoadMore) {
                                mDealingPayView.loadMoreFail();
                            } else {
                                if (isPull) {
                                    mDealingPayView.completeRefresh();
                                }
                                mDealingPayView.showNetErrorPage();
                            }
                        }
                    });
                }
            });
        } else {
            // Offline, nothing is requested, and the same paging-versus-full-page split as the
            // error path decides what the view shows.
            if (isLoadMore) {
                mDealingPayView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mDealingPayView.completeRefresh();
                }
                mDealingPayView.showNetErrorPage();
            }
        }
    }

    /***
     * 合并支付预请求
     */
    public void requestMergePayInfo(List<ArrearsOrder> dealingPayList) {
        if (MyApplication.getInstance().isNetWork()) {
            // Both callbacks dismiss the dialog opened here.
            mDealingPayView.showLoadingDialog("数据加载中……");
            mDealingPayBiz.requestMergePayInfoData(getMergeOrderIds(dealingPayList), new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.getMergePayInfoSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.showError(error);
                        }
                    });
                }
            });
        } else {
            mDealingPayView.showNetError();
        }
    }

    /***
     * 获取合并待支付的订单Id
     * @param arrearsOrders
     * @return
     */
    public String getMergeOrderIds(List<ArrearsOrder> arrearsOrders) {
        StringBuffer oIdBuffer = new StringBuffer();
        // A null or empty list yields an empty string, which is still sent as OrderIds.
        if (arrearsOrders != null && !arrearsOrders.isEmpty()) {
            int i = 0;
            for (ArrearsOrder order : arrearsOrders) {
                oIdBuffer.append(order.Id);
                // Comparing against size minus one skips the separator after the last Id: Ids 12,
                // 7 and 30 give "12,7,30".
                if (i < arrearsOrders.size() - 1) {
                    oIdBuffer.append(",");
                }
                i++;
            }
        }
        return oIdBuffer.toString();
    }

    /***
     * 获取订单价格
     * @param arrearsOrder
     * @return
     */
    public String getOrderPrice(ArrearsOrder arrearsOrder) {
        // Price text comes from the biz object's shared rule, fed the order's Payables,
        // PayableIntegral and DeductionIntegral.
        return mDealingPayBiz.getOrderPriceRulesByPriceDigits(arrearsOrder.Payables, arrearsOrder.PayableIntegral, arrearsOrder.DeductionIntegral, true);
    }
}
