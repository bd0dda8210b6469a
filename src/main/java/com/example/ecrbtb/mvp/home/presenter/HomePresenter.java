/*
 * Thin controller over MainBiz and CouponListBiz for the main screen. Most methods only delegate
 * to the biz layer and work without a view, so the single-argument constructor passes a null view.
 * The coupon-gift methods that reach the view check it for null first. Network results are posted
 * to the main thread through RxAndroid before the view is touched.
 */
package com.example.ecrbtb.mvp.home.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;
import com.example.ecrbtb.mvp.coupon_list.biz.CouponListBiz;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.home.view.IHomeView;
import com.example.ecrbtb.mvp.login.bean.WebSite;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 主页面(底部导航、购物车数量、优惠券礼包)与首页网页的控制器
 */
public class HomePresenter implements BasePresenter {

    /**
     * 主页面认识的底部导航关键词
     */
    private static final List<String> KEYWORDS = Arrays.asList("Home", "Category", "NewCategory", "FastOrder", "Cart", "StoreCenter");

    private IHomeView mHomeView;
    private MainBiz mMainBiz;
    private CouponListBiz mCouponListBiz;

    public HomePresenter(Context context, IHomeView homeView) {
        mHomeView = homeView;
        mMainBiz = MainBiz.getInstance(context);
        mCouponListBiz = CouponListBiz.getInstance(context);
    }

    public HomePresenter(Context context) {
        this(context, null);
    }

    /*------------------------------------底部导航------------------------------------*/

    public List<FootBar> initFootBar() {
        return mMainBiz.getLocalFootBar();
    }

    /**
     * 只保留认识且开启的导航;没有可用导航时(如首次启动还没下载)返回默认导航
     */
    public List<FootBar> screentFootBar(List<FootBar> footBars) {
        List<FootBar> result = new ArrayList<>();
        if (footBars != null) {
            for (FootBar footBar : footBars) {
                // A bar is kept only if it is non-null, has a non-zero Status and has a Keyword in
                // KEYWORDS; server order is preserved. Example: [Home with status 1, Foo with
                // status 1, Cart with status 0] yields [Home]. NewCategory is accepted here but is
                // not among the defaults.
                if (footBar != null && footBar.Status != 0 && KEYWORDS.contains(footBar.Keyword)) {
                    result.add(footBar);
                }
            }
        }
        // If nothing is kept, including for a null input, five fixed bars are returned, so the
        // screen never gets an empty navigation.
        if (result.isEmpty()) {
            result.add(new FootBar("Home", "首页"));
            result.add(new FootBar("Category", "分类"));
            result.add(new FootBar("FastOrder", "快速订货"));
            result.add(new FootBar("Cart", "进货单"));
            result.add(new FootBar("StoreCenter", "我的"));
        }
        return result;
    }

    /*------------------------------------登录与购物车------------------------------------*/

    public boolean isLogin() {
        return mMainBiz.isLogin();
    }

    public int getShoppingCartNum() {
        return mMainBiz.getShoppingCartNum();
    }

    public void saveShoppingCartNum(int cartNum) {
        mMainBiz.saveShoppingCartNum(cartNum);
    }

    public WebSite getWebSite() {
        return mMainBiz.initWebSite();
    }

    /*------------------------------------优惠券礼包------------------------------------*/

    /**
     * 获取优惠券礼包,同一个礼包只弹出一次
     */
    public void getCouponGift() {
        mCouponListBiz.requestCouponGift(new MyResponseListener<CouponGift>() {
            @Override
            public void onResponse(final CouponGift couponGift) {
                // Example: with a stored id of 12, a response with Id 12 does nothing, while Id 13
                // is saved first and then shown. A null gift and any error are ignored.
                if (couponGift == null || couponGift.Id == mCouponListBiz.getCouponGiftId()) {
                    return;
                }
                // The id is saved on the listener's thread before the dialog is posted, so the
                // gift counts as shown even when no view is attached.
                mCouponListBiz.saveCouponGiftId(couponGift.Id);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mHomeView != null) {
                            mHomeView.showCouponGiftDialog(couponGift);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 更新礼包的显示/点击次数
     */
    public void updateReceiveCount(int type, int id) {
        // Fire and forget: both callbacks are empty, so success and failure have no visible
        // effect.
        mCouponListBiz.requestUpdateReceiveCount(type, id, new MyResponseListener<String>() {
            @Override
            public void onResponse(String s) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 领取优惠券礼包
     */
    public void receiveCouponGift(int id) {
        // A view is required because every outcome is reported to it; without one, the request is
        // not sent.
        if (mHomeView == null) {
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            mHomeView.showNetError();
            return;
        }
        mHomeView.showLoadingDialog();
        mCouponListBiz.requestReceiveCouponGift(id, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mHomeView.dismissLoadingDialog();
                        mHomeView.receiveCouponGiftSuccess(json);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mHomeView.dismissLoadingDialog();
                        // An empty or null error text is replaced by a default failure message.
                        mHomeView.receiveCouponGiftFaild(TextUtils.isEmpty(error) ? "领取失败" : error);
                    }
                });
            }
        });
    }

    /*------------------------------------首页网页------------------------------------*/

    public Map<String, String> getRequestHeaders() {
        // This and the remaining methods delegate unchanged to MainBiz for the home web page.
        return mMainBiz.getRequestHeaders();
    }

    public Product getproductByJson(String json) {
        return mMainBiz.getproductByJson(json);
    }

    public String getToken() {
        return mMainBiz.getToken();
    }
}
