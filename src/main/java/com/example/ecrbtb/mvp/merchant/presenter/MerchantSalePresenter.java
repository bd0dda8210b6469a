/*
 * Loads dealer data for a sales screen through the MerchantBiz singleton, which is fetched with
 * the view's context. The result is posted to the main thread and delivered only if the view is
 * still set. getDealerData on the view is called in every outcome, with null standing for both
 * failure and no network.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.view.IMerchantSaleView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MerchantSalePresenter implements BasePresenter {
    private IMerchantSaleView merchantView;
    private MerchantBiz mMerchantBiz;

    public MerchantSalePresenter(IMerchantSaleView merchantView){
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
     * On success or error the view gets the dealer or null, followed by showNormalPage. Offline,
     * it gets null plus a toast, and no loading page is shown.
     */
    public void getDealerData(){
        if (MyApplication.getInstance().isNetWork()){
            merchantView.showLoadingPage();
            mMerchantBiz.requestDealerData(new MyResponseListener<Dealer>() {
                @Override
                public void onResponse(final Dealer dealer) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null){
                                merchantView.getDealerData(dealer);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // The error text is discarded; the view sees only the null dealer.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null){
                                merchantView.getDealerData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        }else {
            // No request is made here, so showNormalPage is not called; the loading page was never
            // shown on this path.
            merchantView.getDealerData(null);
            merchantView.showNetErrorToast();
        }
    }
}
