/*
 * Presenter for the pre-sale list screen. It requests one page of group products through the
 * group-list biz and posts the outcome to the view on the main thread. Three kinds of load share
 * one path: a first load, a pull-to-refresh and a load-more. The isLoadMore and isPull flags
 * decide which loading, refresh and paging indicators the view updates.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PreSaleListPresenter implements BasePresenter {

    private IPreSaleListView mPreSaleListView;
    private GroupListBiz mGroupListBiz;

    public PreSaleListPresenter(IPreSaleListView preSaleListView) {
        mPreSaleListView = preSaleListView;
        mGroupListBiz = GroupListBiz.getInstance(mPreSaleListView.getGroupListContext());
    }

    public void requestGroupListData(boolean isLoadCache, int groupStatus, final int pageIndex, final boolean isLoadMore,
                                     final boolean isPull) {

        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is only for a first load, since pull and load-more show their
            // own indicators.
            if (!isLoadMore && !isPull) {
                mPreSaleListView.showLoadingPage();
            }
            mGroupListBiz.requestGroupListData(isLoadCache, 2, groupStatus, pageIndex, new MyResponseListener<PageData<GroupProduct>>() {
                @Override
                public void onResponse(final PageData<GroupProduct> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Paging ends when PageIndex reaches TotalPage. For example, page 3 of
                            // 3 calls loadMoreEnd even on a first load, while page 2 of 3 marks a
                            // load-more as complete. The data is then handed over with isLoadMore
                            // so the view knows which kind of load it came from.
                            if (data.PageIndex < data.TotalPage) {
                                if (isLoadMore) {
                                    mPreSaleListView.loadMoreComplete();
                                }
                            } else {
                                mPreSaleListView.loadMoreEnd();
                            }
                            if (isPull) {
                                mPreSaleListView.completRefreshing();
                            }
                            mPreSaleListView.requestDataSuucess(data.Data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more is checked first, so a call with both flags set only
                            // reports the load-more failure.
                            if (isLoadMore) {
                                mPreSaleListView.loadMoreFailed();
                            } else if (isPull) {
                                mPreSaleListView.completRefreshing();
                            }
                            mPreSaleListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // When offline, a load-more shows an inline error, while other loads stop any refresh
            // spinner and show the network error page.
            if (isLoadMore) {
                mPreSaleListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mPreSaleListView.completRefreshing();
                }
                mPreSaleListView.showNetErrorPage();
            }
        }


    }
}
