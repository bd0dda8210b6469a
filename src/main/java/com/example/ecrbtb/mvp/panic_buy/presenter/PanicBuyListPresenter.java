/*
 * Connects the panic-buy list screen to PanicBuyListBiz and decides which loading, refresh and
 * error views to show. A request is a first load, a pull-to-refresh (isPull) or a next page
 * (isLoadMore), and each kind finishes with different view calls. With no network, no request is
 * made and the matching network-error view is shown instead. Replies from the biz layer are posted
 * to the Android main thread before any view method runs.
 */
package com.example.ecrbtb.mvp.panic_buy.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.biz.PanicBuyListBiz;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyListView;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PanicBuyListPresenter implements BasePresenter {
    private IPanicBuyListView mPanicBuyListView;
    private PanicBuyListBiz mPanicBuyBiz;

    public PanicBuyListPresenter(IPanicBuyListView panicBuyListView) {
        mPanicBuyListView = panicBuyListView;
        mPanicBuyBiz = PanicBuyListBiz.getInstance(mPanicBuyListView.getPanicBuyContext());
    }

    public void requestPanicBuyListData(boolean isLoadCache, int dataType, int pageIndex, String keyword, String orderByName, String orderByType, boolean isLoadMore, boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page appears only on a first load, since refresh and load-more use
            // their own indicators.
            if (!isLoadMore && !isPull) {
                mPanicBuyListView.showLoadingPage();
            }
            mPanicBuyBiz.requestPanicBuyData(isLoadCache, dataType, pageIndex, keyword, orderByName, orderByType, new MyResponseListener<ListDataResponse<PanicBuyProduct>>() {

                @Override
                public void onResponse(final ListDataResponse<PanicBuyProduct> data) {
                    // View updates are posted to the main thread because Android views must be
                    // changed there.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        public void run() {
                            if (isPull) {
                                mPanicBuyListView.completRefreshing();
                            }
                            // isLoadMore is passed on so the view can tell a next page apart from
                            // a fresh list.
                            mPanicBuyListView.requestDataSuucess(data, isLoadMore);

                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        public void run() {
                            // A load-more failure is checked first and a pull refresh stops its
                            // indicator; requestDataFailed runs in every case.
                            if (isLoadMore) {
                                mPanicBuyListView.loadMoreFailed();
                            } else if (isPull) {
                                mPanicBuyListView.completRefreshing();
                            }
                            mPanicBuyListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // Without network, a failed next page shows an inline error. A first load or a refresh
            // stops any refresh indicator and then shows the full network-error page.
            if (isLoadMore) {
                mPanicBuyListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mPanicBuyListView.completRefreshing();
                }
                mPanicBuyListView.showNetErrorPage();
            }
        }

    }
}
