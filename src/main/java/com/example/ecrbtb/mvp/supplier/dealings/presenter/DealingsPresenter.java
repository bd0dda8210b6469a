/*
 * Drives the dealings list screen: it checks connectivity, asks DealingsBiz for one page and sends
 * the result to the view on the main thread. Each call runs in one of three modes set by the
 * flags: first load when both are false, pull-to-refresh when isPull is set, and paging when
 * isLoadMore is set. The mode decides whether the loading page shows, whether cached data may be
 * used, and which offline message appears.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.biz.DealingsBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DealingsPresenter implements BasePresenter {

    private DealingsBiz mDealingsBiz;
    private IDealingsView mDealingsView;
    private DealingPayBiz mDealingPayBiz;
    public DealingsPresenter(IDealingsView dealingsView){
        mDealingsView = dealingsView;

        mDealingsBiz = DealingsBiz.getInstance(mDealingsView.getDealingsContext());
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingsView.getDealingsContext());
    }

    /**
     * 获取往来列表数据
     */
    public void getAchievementData(String keyword, String beginTime, String endTime,int pageIndex, final boolean isLoadMore,final boolean isPull){

        if (MyApplication.getInstance().isNetWork()){
            if (!isLoadMore && !isPull)
                mDealingsView.showLoadingPage();

            // The cache flag is true only for a first load; for example, isPull true and
            // isLoadMore false gives !false && !true, which is false, so a refresh passes false.
            mDealingsBiz.requestDealingsData(!isLoadMore && !isPull, keyword,beginTime,endTime,pageIndex, new MyResponseListener<DealingsResponse>() {
                @Override
                public void onResponse(final DealingsResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull){
                                mDealingsView.completeRefresh();
                            }
                            // The view receives isLoadMore unchanged, so it can tell paging
                            // results from fresh loads.
                            mDealingsView.requestDealingsDataSuucess(data,isLoadMore);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingsView.showError(error);
                            if (isPull){
                                mDealingsView.completeRefresh();
                            }
                            mDealingsView.requestDealingsDataFailed(error,isLoadMore);
                        }
                    });

                }
            });
        }else {
            // Offline paging only reports a load-more network error. First loads and refreshes
            // both end on the error page, and a refresh stops its spinner first.
            if (isLoadMore){
                mDealingsView.showLoadMoreNetError();
            }else {
                if (isPull){
                    mDealingsView.completeRefresh();
                }
                mDealingsView.showErrorPage();
            }
        }
    }
}
