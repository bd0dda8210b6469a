/*
 * Connects a password-change screen to the UserBiz singleton. It also exposes a few session
 * getters and a dp-to-pixel helper. Each of the three commit methods follows the same steps: check
 * the network, show the view's dialog, call UserBiz with a listener, then post the outcome to the
 * Android main thread. When offline, no request is made and only showNetError is called.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;
import android.util.TypedValue;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChangePassPresenter implements BasePresenter {
    private IChangePassView changePassView;
    private UserBiz mUserBiz;

    public ChangePassPresenter(IChangePassView changePassView){
        this.changePassView = changePassView;
        // UserBiz is fetched with the view's context, so the view must already be able to supply a
        // context when the presenter is constructed.
        mUserBiz = UserBiz.getInstance(changePassView.getChangePassContext());
    }

    public int getStoreId(){
        return mUserBiz.getStoreId();
    }

    public String getToken(){
        return mUserBiz.getToken();
    }

    /**
     * Scales dpValue by the screen density from the display metrics, then truncates the result. At
     * density 1.5, 10.3 dp gives 15.45, which becomes 15 px.
     */
    public int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public WebSite getWebSite(){
        return mUserBiz.initWebSite();
    }

    public boolean isLogin(){
        return mUserBiz.isLogin();
    }

    /**
     * 门店修改登录密码
     */
    public void commitStoreChangePass(String currentPass, String newPass){
        // The offline branch neither shows the dialog nor contacts UserBiz.
        if (MyApplication.getInstance().isNetWork()){
            // This presenter never dismisses the dialog itself, so whatever the view does in
            // changePassSuccess or showCommitError must close it.
            changePassView.showSweetDialog();
            mUserBiz.commitStoreChangePass(currentPass, newPass, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String str) {
                    // The listener can be invoked off the UI thread, so the view call is scheduled
                    // on the main-thread worker before touching the UI.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.changePassSuccess(str);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.showCommitError(error);
                        }
                    });
                }
            });
        }else {
            changePassView.showNetError();
        }
    }

    /**
     * 供应商修改登录密码
     */
    public void commitSupplierChangePass(String currentPass, String newPass){
        if (MyApplication.getInstance().isNetWork()){
            changePassView.showSweetDialog();
            mUserBiz.commitSupplierChangePass(currentPass, newPass, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String str) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.changePassSuccess(str);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.showCommitError(error);
                        }
                    });
                }
            });
        }else {
            changePassView.showNetError();
        }
    }

    /**
     * 修改支付密码
     */
    public void commitChangePayPass(String currentPass, String oldCode, String newCode){
        if (MyApplication.getInstance().isNetWork()){
            changePassView.showSweetDialog();
            mUserBiz.commitChangePayPass(currentPass, oldCode, newCode, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String str) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.changePayPassSuccess(str);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.showCommitError(error);
                        }
                    });
                }
            });
        }else {
            changePassView.showNetError();
        }
    }
}
