/*
 * Connects the shortage-list screen to ScantyGoodsBiz. It checks the network first and tells the
 * view which loading state to show, then forwards the biz results. Two flags, isLoadMore and
 * isPull, decide whether the full-page loader, the list footer or the pull-to-refresh indicator
 * reflects the request. Biz callbacks are rescheduled onto the Android main thread before any view
 * method is called. Removal works the same way with a loading dialog and reports back the list
 * position it was given.
 */
package com.example.ecrbtb.mvp.scanty_goods.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.scanty_goods.bean.ScantyGoodsResponse;
import com.example.ecrbtb.mvp.scanty_goods.biz.ScantyGoodsBiz;
import com.example.ecrbtb.mvp.scanty_goods.view.IScantyGoodsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScantyGoodsPresenter implements BasePresenter {
    private Context mContext;
    private IScantyGoodsView mScantyGoodView;
    private ScantyGoodsBiz mScantyGoodsBiz;

    public ScantyGoodsPresenter(IScantyGoodsView scantyGoodsView) {
        // The context is taken from the view before the biz lookup, because getInstance stores it
        // for the shared instance.
        this.mContext = scantyGoodsView.getScantyGoodsContext();
        this.mScantyGoodView = scantyGoodsView;
        this.mScantyGoodsBiz = ScantyGoodsBiz.getInstance(mContext);
    }

    /**
     * 获取缺货商品数据
     *
     * @param isLoadCache 是否加载缓存
     * @param pageIndex   页码
     * @param condition   筛选条件
     * @param isLoadMore  数据位加载更多数据
     * @param isPull      是否下拉刷新
     */
    public void requestScantyGoodsData(boolean isLoadCache, int pageIndex, String condition, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {//有网络
            //非下拉刷新，未加载更多时显示进度圈
            if (!isLoadMore && !isPull) mScantyGoodView.showLoadingPage();
            mScantyGoodsBiz.requestScantyGoods(isLoadCache, condition, pageIndex, new MyResponseListener<ScantyGoodsResponse>() {
                @Override
                public void onResponse(final ScantyGoodsResponse data) {
                    //回到主线程
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Both flags are checked on their own here, so the footer and the
                            // refresh indicator are each finished before the data is handed over
                            // with isLoadMore.
                            if (isLoadMore) {
                                mScantyGoodView.loadMoreComplete();
                            }
                            if (isPull) {
                                mScantyGoodView.completRefreshing();
                            }
                            mScantyGoodView.requestDataSuucess(data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, load-more takes precedence: if both flags are set,
                            // completRefreshing is not called.
                            if (isLoadMore) {
                                mScantyGoodView.loadMoreFailed();
                            } else if (isPull) {
                                mScantyGoodView.completRefreshing();
                            }
                            mScantyGoodView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {//没有网络显示相应提示
            // Offline with isLoadMore shows only the footer error and keeps the list. Otherwise
            // any pull is ended, then the network error page is shown.
            if (isLoadMore) {
                mScantyGoodView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mScantyGoodView.completRefreshing();
                }
                mScantyGoodView.showNetErrorPage();
            }

        }
    }

    //删除缺货商品
    public void removeGoodsScanty(int scantyId, final int position) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog is dismissed in both callbacks, so each removal that starts closes it
            // once.
            mScantyGoodView.showLoadingDialog();
            mScantyGoodsBiz.removeGoodsScanty(scantyId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mScantyGoodView.dismissLoadingDialog();
                            // position is returned unchanged, so the view can drop that row. data
                            // is the server's Message.
                            mScantyGoodView.removeScantySuccess(data, position);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mScantyGoodView.dismissLoadingDialog();
                            mScantyGoodView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            // Offline, nothing is sent and no dialog is shown.
            mScantyGoodView.showNetError();
        }
    }
}
