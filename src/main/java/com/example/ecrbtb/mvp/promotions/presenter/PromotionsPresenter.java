/*
 * Drives the promotions screen. It checks connectivity, picks loading indicators based on whether
 * a call is a first load, a pull-to-refresh or a load-more, and hands results to the view on the
 * Android main thread. The adapter's name and rule lookups are delegated to ShoppingBiz.
 */
package com.example.ecrbtb.mvp.promotions.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.promotions.bean.DiscountResponse;
import com.example.ecrbtb.mvp.promotions.biz.PromotionsBiz;
import com.example.ecrbtb.mvp.promotions.view.IPromotionsView;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PromotionsPresenter implements BasePresenter {

    private IPromotionsView mPromotionsView;
    private PromotionsBiz mPromotionsBiz;
    private ShoppingBiz mShoppingBiz;


    public PromotionsPresenter(IPromotionsView preSaleListView) {
        mPromotionsView = preSaleListView;
        // Both biz singletons take their context from the view, so getGroupListContext must
        // already return a usable Context when this constructor runs.
        mPromotionsBiz = PromotionsBiz.getInstance(mPromotionsView.getGroupListContext());
        mShoppingBiz = ShoppingBiz.getInstance(mPromotionsView.getGroupListContext());
    }

    public void requestPromotionsData(final boolean isLoadCache, int dataType, int pageIndex, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full-screen loading page is shown only for the initial load; pull and load-more
            // keep their own inline indicators.
            if (!isLoadMore && !isPull) {
                mPromotionsView.showLoadingPage();
            }
            mPromotionsBiz.requestDiscountListData(isLoadCache, dataType, pageIndex, new MyResponseListener<DiscountResponse>() {
                @Override
                public void onResponse(final DiscountResponse data) {
                    // The biz callback may arrive off the UI thread, so every view call is posted
                    // through an RxAndroid main-thread worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadMore) {
                                mPromotionsView.loadMoreComplete();
                            }
                            if(isPull) {
                                mPromotionsView.completRefreshing();
                            }
                            // Runs after both indicators are stopped, so the view receives data
                            // with refresh and load-more already settled.
                            mPromotionsView.requestDataSuucess(data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more is checked first here. If both flags are true, only
                            // loadMoreFailed runs and the refresh indicator is left as is.
                            if (isLoadMore) {
                                mPromotionsView.loadMoreFailed();
                            } else if(isPull) {
                                mPromotionsView.completRefreshing();
                            }
                            // isLoadMore is passed into the view's resetPageIndex parameter.
                            mPromotionsView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // When offline, load-more gets an inline network error. Any other request stops a
            // running pull and shows the full network-error page.
            if (isLoadMore) {
                mPromotionsView.showLoadMoreNetError();
            } else {
                if(isPull) {
                    mPromotionsView.completRefreshing();
                }
                mPromotionsView.showNetErrorPage();
            }
        }
    }

    /**
     * Serves the adapter's getPromotionName callback.
     */
    public String getPromotionName(int discountMode) {
        return mShoppingBiz.getDiscountName(discountMode);
    }

    public List<String> getPromotionRules(Discount discount) {
        return mShoppingBiz.getPromotionRules(discount);
    }

}
