/*
 * Loads the dealing-pay records for one store into the dealings detail screen and picks the
 * loading, refresh, empty and error states around the request. The constructor fetches
 * DealingPayBiz once with the view's context. Each call then checks connectivity, issues the
 * request, and posts every callback to the Android main thread through an RxAndroid worker before
 * it touches the view.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DealingsDetailPresenter implements BasePresenter {

    private IDealingsDetailView mDealingsDetail;

    private DealingPayBiz mDealingPayBiz;

    public DealingsDetailPresenter(IDealingsDetailView dealingsDetailView){
        mDealingsDetail = dealingsDetailView;

        mDealingPayBiz = DealingPayBiz.getInstance(mDealingsDetail.getDealingsDetailContext());
    }

    /**
     * 获取往来帐列表
     */
    public void getDealingPayListData(int storeId, String beginTime, String endTime,final boolean isPull){

        // isPull separates a pull-to-refresh from a first load: only a first load shows the full
        // loading page and passes true as the cache flag, through !isPull.
        if (MyApplication.getInstance().isNetWork()){
            if (!isPull)
                mDealingsDetail.showLoadingPage();

            mDealingPayBiz.requestDealingPayData(!isPull, storeId, "", beginTime, endTime,new MyResponseListener<DealingPayResponse>() {
                @Override
                public void onResponse(final DealingPayResponse data) {
                    // View work is posted to the main thread because Android views must only be
                    // changed there.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull){
                                mDealingsDetail.completeRefresh();
                            }
                            //展示数据
                            mDealingsDetail.getDealingPayList(data.data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingsDetail.showError(error);
                            if (isPull){
                                mDealingsDetail.completeRefresh();
                            }
                            // An error text containing 未找到 (not found) is treated as having no
                            // records: the view gets a null list instead of the error page, while
                            // any other error shows the error page.
                            if (!StringUtils.isEmpty(error) && error.contains("未找到")){
                                mDealingsDetail.getDealingPayList(null);
                            }else {
                                mDealingsDetail.showErrorPage();
                            }
                        }
                    });
                }
            });
        }else {
            // Offline, a refresh stops its spinner and reports the network error, while a first
            // load goes straight to the error page.
            if (isPull){
                //刷新的情况
                mDealingsDetail.completeRefresh();
                mDealingsDetail.showNetError();
            }else {
                //网络错误
                mDealingsDetail.showErrorPage();
            }

        }
    }
}
