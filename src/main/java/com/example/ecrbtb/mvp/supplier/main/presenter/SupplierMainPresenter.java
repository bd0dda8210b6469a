/*
 * Feeds the supplier home screen from two sources: synchronous getters that read values held by
 * SupplierMainBiz, UserBiz and WelcomeBiz, and network loaders that push supplier details,
 * statistics and authorities into ISupplierMainView. The loaders run only when MyApplication
 * reports a network; otherwise they do nothing and show no toast. Each response is re-posted to
 * the Android main thread before the view is called, and most error callbacks are empty, so a
 * failed request leaves the view unchanged. UserBiz doubles as shared storage: the supplier
 * response writes to it, and the logo response reads from it and updates it.
 */
package com.example.ecrbtb.mvp.supplier.main.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SupplierMainPresenter implements BasePresenter {

    private ISupplierMainView mIHomeView;
    private SupplierMainBiz mMainBiz;
    private UserBiz mUserBiz;
    private WelcomeBiz mWelcomeBiz;

    /**
     * All three biz singletons are built from the view's context, so getMainContext must already
     * return a usable context when the presenter is constructed.
     */
    public SupplierMainPresenter(ISupplierMainView IHomeView) {
        this.mIHomeView = IHomeView;
        mMainBiz = SupplierMainBiz.getInstance(mIHomeView.getMainContext());
        mUserBiz = UserBiz.getInstance(mIHomeView.getMainContext());
        mWelcomeBiz = WelcomeBiz.getInstance(mIHomeView.getMainContext());
    }

    public OneDayOnePic getLastOneDayOnePic() {
       return mWelcomeBiz.findLastOneDayOnePic();
    }

    public int getMessageCount() {
        return mMainBiz.getMessageCount();
    }

    public String getManagerName() {
        return mMainBiz.getManagerName();
    }

    public int getSupplierId() {
        return mMainBiz.getSupplierId();
    }

    public String getToken() {
        return mMainBiz.getToken();
    }

    /**
     * Two-step lookup: first the current supplier id from UserBiz, then the stored Supplier for
     * that id. No request is made, so the result reflects the last saveSupplier or updateSupplier
     * call.
     */
    public Supplier getSupplier() {
        return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
    }

    public WebSite getWebSite() {
        return mMainBiz.initWebSite();
    }

    /**
     * Issues three independent requests back to back. Nothing here orders their callbacks, and the
     * view can receive getSupplierInfo twice: once from the supplier response and once from the
     * logo response.
     */
    public void getSupplierInfo() {
        if (MyApplication.getInstance().isNetWork()) {
            mMainBiz.requestSupplierInfo(new MyResponseListener<Supplier>() {
                @Override
                public void onResponse(final Supplier supplier) {
                    // The save runs on the listener's thread before the main-thread post, so the
                    // stored copy is updated even before the view sees it.
                    mUserBiz.saveSupplier(supplier);
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierInfo(supplier);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });

            mMainBiz.requestSupplierBaseInfo(new MyResponseListener<SupplierBaseInfo>() {
                @Override
                public void onResponse(final SupplierBaseInfo baseInfo) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierBaseInfo(baseInfo);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });

            mMainBiz.requestSupplierLogo(new MyResponseListener<SupplierLogo>() {
                @Override
                public void onResponse(final SupplierLogo data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The logo is merged into the stored supplier, not into the object
                            // from the supplier response, so the outcome depends on what UserBiz
                            // holds when this runs.
                            Supplier supplier = getSupplier();
                            // Only a non-empty logo overwrites and persists the stored record. The
                            // view is called afterwards in every case, even when supplier is null
                            // or no logo came back.
                            if (supplier != null && data != null && !StringUtils.isEmpty(data.Logo)) {
                                supplier.Logo = data.Logo;
                                mUserBiz.updateSupplier(supplier);
                            }
                            mIHomeView.getSupplierInfo(supplier);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * A single request whose result goes straight to the view. Offline or on error, nothing is
     * shown.
     */
    public void getSupplierStatistics() {
        if (MyApplication.getInstance().isNetWork()) {
            mMainBiz.requestSupplierStatistics(new MyResponseListener<SupplierStatistics>() {
                @Override
                public void onResponse(final SupplierStatistics data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierStatistics(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    public void getSupplierAuthorities() {
        if (MyApplication.getInstance().isNetWork()) {
            // Manage authorities and data authorities are requested independently, so either can
            // arrive first.
            mMainBiz.requestSupplierManageAuthorities(new MyResponseListener<List<SupplierAuthority>>() {
                @Override
                public void onResponse(final List<SupplierAuthority> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierManageAuthorities(datas);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
            // The returned count is never inspected. Any successful response passes true, so a
            // count of 0 still yields true, and only onError yields false.
            mMainBiz.requestSupplierDataAuthorities(new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer count) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierDataAuthorities(true);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierDataAuthorities(false);
                        }
                    });
                }
            });
        }
    }
}
