/*
 * Drives the message list screen. Each request method first checks MyApplication.isNetWork(). If
 * there is no network, it tells IInfoListView about the error at once; otherwise it hands the work
 * to InfoListBiz with a listener. Every listener callback is rescheduled onto the Android main
 * thread before it touches the view. The list request has three modes chosen by its flags: a first
 * load shows a full loading page, load-more drives the list footer, and a pull ends the refresh
 * indicator. The read-all and delete-all actions instead show a loading dialog, which is closed on
 * success and on error.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InfoListPresenter implements BasePresenter {

    private Context mContext;

    /**
     * Obtained once in the constructor; every network and count call in this class goes through
     * it.
     */
    private InfoListBiz mInfoListBiz;

    private IInfoListView mInfoListView;

    /**
     * The view is kept for all later callbacks, and the biz object is looked up with the context
     * passed in here.
     */
    public InfoListPresenter(Context mContext, IInfoListView mView) {
        this.mContext = mContext;
        this.mInfoListView = mView;
        mInfoListBiz = InfoListBiz.getInstance(mContext);
    }

    /**
     * Pass-through to InfoListBiz; how the count is kept is decided there.
     */
    public int getMessageCount() {
        return mInfoListBiz.getMessageCount();
    }

    public void saveMessageCount(final int count) {
        mInfoListBiz.saveMessageCount(count);
    }

    /**
     * When isLoadMore and isPull are both true, the load-more branches win in every path below.
     */
    public void requestInfoListData(final int page, final String state, final boolean isLoadMore,final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load replaces the screen with a loading page, because load-more and
            // pull already show their own indicators.
            if (!isLoadMore && !isPull) {
                mInfoListView.showLoadingPage();
            }
            mInfoListBiz.requestInfoListData(false, state, page, new MyResponseListener<PageData<MessageInfo>>() {

                @Override
                public void onResponse(final PageData<MessageInfo> data) {

                    // Scheduling on AndroidSchedulers.mainThread() runs the view updates on the
                    // Android main thread, whatever thread the listener is called on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadMore) {
                                // Decides whether more pages remain: PageIndex 2 of TotalPage 5
                                // calls loadMoreComplete, while PageIndex 5 of 5 calls
                                // loadMoreEnd.
                                if (data.PageIndex < data.TotalPage) {
                                    mInfoListView.loadMoreComplete();
                                } else {
                                    mInfoListView.loadMoreEnd();
                                }
                            }else if(isPull){
                                mInfoListView.completRefreshing();
                            }
                            // Runs in every mode after the footer or refresh indicator has been
                            // settled, passing isLoadMore on to the view.
                            mInfoListView.requestDataSuucess(data.Data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error a load-more marks the footer as failed and a pull stops
                            // refreshing; a first load only gets requestDataFailed.
                            if (isLoadMore) {
                                mInfoListView.loadMoreFailed();
                            } else if(isPull){
                                mInfoListView.completRefreshing();
                            }
                            mInfoListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else {
            // With no network, a load-more only flags its footer, while a first load or a pull
            // ends on the network error page.
            if (isLoadMore) {
                mInfoListView.showLoadMoreNetError();
            }else{
                if(isPull){
                    mInfoListView.completRefreshing();
                }
                mInfoListView.showNetErrorPage();
            }
        }

    }

    public void rquestReadAllMessage() {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog is dismissed in both callbacks below, so each request that starts here
            // closes it.
            mInfoListView.showLoadingDialog();
            mInfoListBiz.rquestReadAllMessageInfo(new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer data) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mInfoListView.dismissLoadingDialog();
                            mInfoListView.rquestReadAllMessageSuucess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mInfoListView.dismissLoadingDialog();
                            mInfoListView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            // Without a network no dialog is shown, and only a network error message is reported,
            // not an error page.
            mInfoListView.showNetError();
        }
    }

    /**
     * Same flow as rquestReadAllMessage, differing only in the biz call and the success callback.
     */
    public void rquestDeleteAllMessage() {
        if (MyApplication.getInstance().isNetWork()) {
            mInfoListView.showLoadingDialog();
            mInfoListBiz.rquestDeleteAllMessageInfo(new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer data) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mInfoListView.dismissLoadingDialog();
                            mInfoListView.rquestDeleteAllMessageSuucess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mInfoListView.dismissLoadingDialog();
                            mInfoListView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mInfoListView.showNetError();
        }
    }
}
