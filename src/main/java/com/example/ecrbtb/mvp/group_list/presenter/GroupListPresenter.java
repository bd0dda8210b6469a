/*
 * Loads one page of the group-buy list through GroupListBiz and reports the outcome to
 * IGroupListView. The isLoadMore and isPull flags decide which loading, refresh and load-more
 * states are closed. Responses and errors are moved onto the Android main thread before the view
 * is touched.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 团购列表P层
 */
public class GroupListPresenter implements BasePresenter {
    private IGroupListView mGroupListView;
    private GroupListBiz mGroupListBiz;

    public GroupListPresenter(IGroupListView panicBuyListView) {
        this.mGroupListView = panicBuyListView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupListView.getGroupListContext());
    }

    /**
     * 请求团购列表数据
     *
     * @param isLoadCache
     * @param groupStatus
     * @param pageIndex
     * @param isLoadMore
     * @param isPull
     */
    public void requestGroupListData(boolean isLoadCache, int groupStatus, int pageIndex, final boolean isLoadMore, final boolean isPull) {

        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is only for a first load; pull-to-refresh and load-more keep
            // the current list on screen.
            if (!isLoadMore && !isPull) {
                mGroupListView.showLoadingPage();
            }

            mGroupListBiz.requestGroupListData(isLoadCache, 1, groupStatus, pageIndex, new MyResponseListener<PageData<GroupProduct>>() {
                @Override
                public void onResponse(final PageData<GroupProduct> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // More pages remain while PageIndex is below TotalPage. Page 1 of 3
                            // only ends the load-more spinner, while page 3 of 3 calls
                            // loadMoreEnd, even on a first load or a refresh.
                            if (data.PageIndex < data.TotalPage) {
                                if (isLoadMore) {
                                    mGroupListView.loadMoreComplete();
                                }
                            } else {
                                mGroupListView.loadMoreEnd();
                            }

                            if (isPull) {
                                mGroupListView.completRefreshing();
                            }
                            // The data is delivered after the indicators are settled, and
                            // isLoadMore is passed on so the view can tell a follow-on page from a
                            // fresh one.
                            mGroupListView.requestDataSuucess(data.Data, isLoadMore);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more wins over pull when both flags are set; a first load only
                            // reports the error.
                            if (isLoadMore) {
                                mGroupListView.loadMoreFailed();
                            } else if (isPull) {
                                mGroupListView.completRefreshing();
                            }

                            mGroupListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // When offline, no request is sent. A load-more shows its inline error; anything else
            // ends any refresh and shows the full net-error page.
            if (isLoadMore) {
                mGroupListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mGroupListView.completRefreshing();
                }
                mGroupListView.showNetErrorPage();
            }
        }
    }

}
