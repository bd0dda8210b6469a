/*
 * Loads pages of coupons and claims single coupons for a coupon list screen, then reports each
 * outcome to ICouponListView. Every action first checks MyApplication's network flag. When
 * offline, it reports the error at once and never calls the business layer. When online,
 * CouponListBiz fetches pages and ShoppingBiz claims coupons. Their listener callbacks are
 * re-posted to the Android main thread before any view method runs. A page request's isLoadMore
 * and isPull flags are captured by the callbacks and decide which indicator is cleared.
 */
package com.example.ecrbtb.mvp.coupon_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.coupon_list.biz.CouponListBiz;
import com.example.ecrbtb.mvp.coupon_list.view.ICouponListView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CouponListPresenter implements BasePresenter {
    private Context mContext;
    private ICouponListView mCouponListView;
    private CouponListBiz mCouponListBiz;
    private ShoppingBiz mShoppingBiz;

    public CouponListPresenter(Context context, ICouponListView couponListView) {
        mContext = context;
        mCouponListView = couponListView;
        // Both business objects are obtained once here through getInstance(context) and reused for
        // every request.
        mCouponListBiz = CouponListBiz.getInstance(context);
        mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    public boolean isLogin() {
        return mCouponListBiz.isLogin();
    }

    /**
     * productId and pageIndex go unchanged to CouponListBiz. isLoadMore marks a next-page fetch
     * and isPull marks a pull-to-refresh. With both false, the request is a first load.
     */
    public void requestCouponListData(final int productId,
                                      final int pageIndex,
                                      final boolean isLoadMore,
                                      final boolean isPull) {

        if (MyApplication.getInstance().isNetWork()) {
            //如果不是加载更多 或下拉刷新 为普通请求 显示加载页面
            if (!isLoadMore && !isPull) {
                mCouponListView.showLoadingPage();
            }
            mCouponListBiz.requestCouponListData(productId, pageIndex, new MyResponseListener<CouponResponse>() {
                @Override
                public void onResponse(final CouponResponse data) {
                    // Each callback body is scheduled on a new main-thread worker, so view calls
                    // run on the UI thread whatever thread invokes the listener.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //如果是下拉刷新 停止刷新
                            if (isPull) {
                                mCouponListView.completRefreshing();
                            }
                            mCouponListView.requestDataSuucess(isLoadMore, data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load-more calls loadMoreFailed and a failed pull stops the
                            // refresh spinner. Every failure, including a first load, still
                            // reaches requestDataFailed with the message.
                            if (isLoadMore) {
                                mCouponListView.loadMoreFailed();
                            } else if (isPull) {
                                mCouponListView.completRefreshing();
                            }
                            mCouponListView.requestDataFailed(error);
                        }
                    });
                }
            });


        } else {
            // When offline, a load-more only shows the inline load-more error. A pull first stops
            // its spinner. Both a pull and a first load then show the full network error page.
            if (isLoadMore) {
                mCouponListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mCouponListView.completRefreshing();
                }
                mCouponListView.showNetErrorPage();
            }
        }
    }

    public void receiveCoupon(final Coupon coupon, final int position) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog opens before the call, and both callbacks dismiss it before reporting, so
            // it closes on success and on error alike.
            mCouponListView.showLoadingDialog();
            mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCouponListView.dismissLoadingDialog();
                            mCouponListView.receiveSuccess(coupon, position, response);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCouponListView.dismissLoadingDialog();
                            mCouponListView.showMessage(error);
                        }
                    });

                }
            });
        } else {
            // Claiming while offline only shows a toast, and the page state is left as it is.
            mCouponListView.showNetErrorToast();
        }
    }

}
