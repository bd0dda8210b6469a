/*
 * Drives a purchase screen from the MerchantBiz singleton with two network loads: credit data and
 * an account-statement URL. Every result is posted to the main thread and delivered only if the
 * view reference is still set. Failures are mostly passed to the view as null values rather than
 * error messages, so the view's data callbacks must accept null.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.view.IMerchantPurchaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MerchantPurchasePresenter implements BasePresenter {
    private IMerchantPurchaseView merchantView;
    private MerchantBiz mMerchantBiz;

    public MerchantPurchasePresenter(IMerchantPurchaseView merchantView){
        this.merchantView = merchantView;
        mMerchantBiz = MerchantBiz.getInstance(merchantView.getMerchantContext());
    }

    public int getStoreId(){
        return mMerchantBiz.getStoreId();
    }

    public boolean isLogin(){
        return mMerchantBiz.isLogin();
    }

    /**
     * The view's getCreditData always receives a call: credit on success, and null on error or
     * when offline. The loading page is shown only when a request is actually sent.
     */
    public void getCreditData(){
        if (MyApplication.getInstance().isNetWork()){
            merchantView.showLoadingPage();
            mMerchantBiz.requestCreditData(new MyResponseListener<Credit>() {
                @Override
                public void onResponse(final Credit credit) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null){
                                // The data is handed over before the normal page is shown, so the
                                // page appears with the data already set.
                                merchantView.getCreditData(credit);
                                merchantView.showNormalPage();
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
                                merchantView.getCreditData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        }else {
            // Offline there is no loading page to clear, so only a toast is added after the null
            // data.
            merchantView.getCreditData(null);
            merchantView.showNetErrorToast();
        }
    }

    /**
     * isClick chooses between a visible load and a silent one. With true, a dialog is shown and a
     * failure becomes an error message with no URL callback. With false, no dialog is shown and
     * any failure, including being offline, calls getQctWlzUrl(false, null).
     */
    public void getQctWlzUrl(final boolean isClick){
        if (MyApplication.getInstance().isNetWork()){
            if (isClick){
                merchantView.showLoadingDialog("获取往来账数据……");
            }
            mMerchantBiz.requestQctWlzUrl(new MyResponseListener<String>() {
                @Override
                public void onResponse(final String wlzRrl) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null){
                                // The dialog is dismissed only when it was shown, which happens
                                // only in the isClick case.
                                if (isClick){
                                    merchantView.dismissLoadingDialog();
                                }
                                // isClick is passed back so the view can tell a user-triggered
                                // result from a background one.
                                merchantView.getQctWlzUrl(isClick, wlzRrl);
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
                                if (isClick){
                                    merchantView.dismissLoadingDialog();
                                    // In the clicked case the view gets only this message;
                                    // getQctWlzUrl is not called.
                                    merchantView.showError("获取往来账数据失败，请稍后再试");
                                }else {
                                    merchantView.getQctWlzUrl(isClick, null);
                                }
                            }
                        }
                    });
                }
            });
        }else {
            // Offline with isClick only toasts. Without isClick, the view is told the URL is
            // unavailable through a null value.
            if (isClick){
                merchantView.showNetErrorToast();
            }else {
                merchantView.getQctWlzUrl(isClick, null);
            }
        }
    }
}
