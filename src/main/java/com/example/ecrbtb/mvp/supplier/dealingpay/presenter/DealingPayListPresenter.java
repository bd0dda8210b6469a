/*
 * Connects the dealing view to DealingPayBiz for two flows: loading the dealings list and
 * requesting merge-pay info. Each flow checks the network first, shows a loading state, calls the
 * biz layer, and posts both success and error callbacks to the Android main thread through an
 * RxAndroid worker before any view call. When offline, no request is made and the view gets a
 * network error state instead.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealingpay.view.DealingPayListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DealingPayListPresenter implements BasePresenter {

    private DealingPayListView mDealingPayView;
    private DealingPayBiz mDealingPayBiz;

    public DealingPayListPresenter(DealingPayListView dealingPayListView) {
        mDealingPayView = dealingPayListView;
        // The view must already be able to supply a context, because it seeds the shared biz
        // singleton.
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingPayView.getCollectContext());
    }

    /**
     * isPull separates pull-to-refresh from a first load: a pull skips the loading page, bypasses
     * the cache, and ends the refresh on both response and error.
     */
    public void getDealingPayListData(int storeId,String oddNumber, String beginTime, String endTime, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isPull) {
                mDealingPayView.showLoadingPage();
            }
            // Passes !isPull as isLoadCache, so a first load (isPull false) may be served from
            // cache and a pull always asks fresh.
            mDealingPayBiz.requestDealingPayData(!isPull, storeId, oddNumber, beginTime, endTime, new MyResponseListener<DealingPayResponse>() {
                @Override
                public void onResponse(final DealingPayResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mDealingPayView.completeRefresh();
                            }
                            mDealingPayView.getDealingPayList(data.data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mDealingPayView.completeRefresh();
                            }
                            // On failure the list area goes to the empty page before the error
                            // message is shown.
                            mDealingPayView.showEmptyPage();
                            mDealingPayView.showError(error);
                        }
                    });
                }
            });
        } else {
            // Offline during a pull only ends the refresh and shows a network error, keeping the
            // current content; offline on a first load replaces it with the error page.
            if (isPull) {
                mDealingPayView.completeRefresh();
                mDealingPayView.showNetError();
            } else {
                mDealingPayView.showErrorPage();
            }
        }
    }

    public void requestMergePayInfo(List<DealingPay> dealingPayList) {
        if (MyApplication.getInstance().isNetWork()) {
            // Both callbacks dismiss this dialog, so every request path has to end in one of them.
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
            // No dialog was opened on this path, so there is nothing to dismiss.
            mDealingPayView.showNetError();
        }
    }

    // 以逗号拼接所选单据的 Id
    public String getMergeOrderIds(List<DealingPay> orders) {
        // Ids are joined in list order with a comma after every element except the last, e.g. Ids
        // 3, 7, 9 give "3,7,9"; a null or empty list gives "".
        StringBuffer oIdBuffer = new StringBuffer();
        if (orders != null && !orders.isEmpty()) {
            int i = 0;
            for (DealingPay order : orders) {
                oIdBuffer.append(order.Id);
                if (i < orders.size() - 1) {
                    oIdBuffer.append(",");
                }
                i++;
            }
        }
        return oIdBuffer.toString();
    }
}
