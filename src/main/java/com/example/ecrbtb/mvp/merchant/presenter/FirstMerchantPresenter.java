/*
 * Serves a merchant home screen by relaying store, session and message-count data from the
 * MerchantBiz singleton, and the last saved daily picture from WelcomeBiz. Both singletons are
 * fetched with the view's context in the constructor. The only asynchronous call is the
 * integral-rule request. Its result is delivered to the view on the main thread, and a failure is
 * delivered as null.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.view.IFirstMerchantView;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FirstMerchantPresenter implements BasePresenter {
    private IFirstMerchantView merchantView;
    private MerchantBiz mMerchantBiz;
    private WelcomeBiz mWelcomeBiz;

    public FirstMerchantPresenter(IFirstMerchantView merchantView){
        this.merchantView = merchantView;
        mMerchantBiz = MerchantBiz.getInstance(merchantView.getFirstMerchantContext());
        mWelcomeBiz = WelcomeBiz.getInstance(merchantView.getFirstMerchantContext());
    }

    public int getMessageCount(){
        return mMerchantBiz.getMessageCount();
    }

    public int getStoreId(){
        return mMerchantBiz.getStoreId();
    }

    public String getStoreToken(){
        return mMerchantBiz.getStoreToken();
    }

    public String getToken(){
        return mMerchantBiz.getToken();
    }

    public StoreManager getStoreManager(){
        return mMerchantBiz.getStoreManager();
    }

    public Store getStoreById(){
        return mMerchantBiz.getStore();
    }

    public boolean isLogin(){
        return mMerchantBiz.isLogin();
    }

    public OneDayOnePic getLastOneDayOnePic(){
        return mWelcomeBiz.findLastOneDayOnePic();
    }

    /**
     * Does not check the network first, so an offline request still reaches MerchantBiz and is
     * expected to fail through onError. The view receives either the parsed rule or null; the
     * error text is dropped.
     */
    public void getIntegralRule() {
        mMerchantBiz.requestIntegralRule(new MyResponseListener<StoreIntegralRule>(){
            @Override
            public void onResponse(final StoreIntegralRule integralRule) {
                // The listener's thread is not guaranteed to be the UI thread, so delivery is
                // posted to the main thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The view field is checked at delivery time because the response arrives
                        // asynchronously, after this method has returned.
                        if (merchantView != null){
                            merchantView.getStoreIntegralRule(integralRule);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (merchantView != null){
                            // Failure reuses the success callback with null, so the view's
                            // getStoreIntegralRule must handle a null rule.
                            merchantView.getStoreIntegralRule(null);
                        }
                    }
                });
            }
        });
    }
}
