/*
 * Runs the splash screen's startup sequence as a chain of steps posted as messages to
 * timerHandler. It updates a percentage label along the way and ends by opening a guide, cover,
 * daily-picture, login or main screen. A step that starts a background service also posts its next
 * step with a 15-second delay. The EventBus event from that service removes the delayed message
 * and posts the step at once, so the delay works as a timeout. Every step shares the handler, the
 * message codes and the presenter's stored login, proprietor and website state.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.mvp.welcome.widget.SelectZonerDialog;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.GetAppCoverService;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetOneDayOnePicService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.widget.loadingview.LoadingView;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseActivity {

    @InjectView(R.id.linear_load)
    LinearLayout mLinearLoad;

    @InjectView(R.id.progress_load)
    LoadingView mLoadProgress;

    @InjectView(R.id.tv_progress)
    TextView mTvProgress;

    @InjectView(R.id.tv_support)
    TextView mTvSupport;

    private WelcomePresenter mPresenter;
    /**
     * Timeout for each service-backed step: 15 * 1000 = 15000 ms.
     */
    private static final long DELAY_TIME = 15 * 1000;
    /**
     * Each code is the what value of one step in the handler's switch. Event handlers remove a
     * code before posting it again so that a step doesn't run twice.
     */
    private static final int MESSAGE_GETZONERS = 0;
    private static final int MESSAGE_GETROPRIETOR = 1;
    private static final int MESSAGE_CHECKLOGIN = 2;
    private static final int MESSAGE_CHECKWEBSITE = 3;
    private static final int MESSAGE_STARTLOGIN = 4;
    private static final int MESSAGE_CHECKROLE = 5;
    private static final int MESSAGE_STARTSTOREMAIN = 6;
    private static final int MESSAGE_STARTSUPPLIERMAIN = 7;
    private static final int MESSAGE_STARTSUPPLIERINITIAL = 8;
    private Handler timerHandler;

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new WelcomePresenter(mContext);
        return mPresenter;
    }

    @Override
    protected void initView(ViewDataBinding bind) {

        // If the presenter reports push as stopped, the SDK is stopped. Otherwise resumePush is
        // called only when the SDK reports push as not stopped.
        if (mPresenter.getJpushIsStop()) {
            JPushInterface.stopPush(getApplicationContext());
        } else {
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
        }

        // Created on the thread running initView, so every step runs there. Returning true marks
        // each message as handled.
        timerHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MESSAGE_GETZONERS:
                    checkSysZoner();
                    break;

                case MESSAGE_GETROPRIETOR:
                    checkProprietor();
                    break;

                case MESSAGE_CHECKLOGIN:
                    // The daily picture and app cover downloads are started alongside the login
                    // check and their results are not awaited.
                    checkOneDayOnePic();
                    GetAppCoverService.startGetAppCoverService(mContext);

                    checkLogin();
                    break;
                // 判断当前商城是否需要登录
                case MESSAGE_CHECKWEBSITE:
                    checkWebSite(mPresenter.getWebSite());
                    break;
                // 登录失效
                case MESSAGE_STARTLOGIN:
                    // Flag 0 leads to the login screen. Flags 1 to 3 below match the back_flag
                    // cases that OneDayOnePicActivity reads.
                    startAppGuide(0);
                    break;
                // 存在登录
                case MESSAGE_CHECKROLE:
                    checkRole();
                    break;
                // 经销商
                case MESSAGE_STARTSTOREMAIN:
                    startAppGuide(1);
                    break;
                // 供应商
                case MESSAGE_STARTSUPPLIERMAIN:
                    startAppGuide(2);
                    break;
                // 供应商初次登录
                case MESSAGE_STARTSUPPLIERINITIAL:
                    startAppGuide(3);
                    break;

                default:
                    break;
                }
                return true;
            }
        });

        mLoadProgress.setPaintColor(getResources().getColor(R.color.text_black));
        mLoadProgress.startAnimator();
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    private static String SAVE_START_STATE = "state";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_START_STATE, false);
    }

    @Override
    protected void initData() {
        super.initData();
        checkSysZoner();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * The flag is forwarded as back_flag so the intermediate screen can still route to the right
     * destination afterwards.
     */
    private void startGuideActivity(int flag) {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, GuideActivity.class).putExtra("back_flag", flag));
        finishActivityWithAnimaion();
    }

    private void startAppCoverActivity(int flag) {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, AppCoverActivity.class).putExtra("back_flag", flag));
        finishActivityWithAnimaion();
    }

    private void startOneDayOnePicActivity(int flag) {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, OneDayOnePicActivity.class).putExtra("back_flag", flag));
        finishActivityWithAnimaion();
    }

    private void startLoginActivity() {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, LoginActivity.class));
        finishActivityWithAnimaion();
    }

    private void startStoreMainActivity() {
        mTvProgress.setText("已加载100%");
        // Overwrites the 100% text at once, so the label ends on the launching text.
        mTvProgress.setText("启动中……");
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivityWithAnimation(mainIntent);
        finishActivityWithAnimaion();
    }

    private void startSupplierMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        startActivityWithAnimation(new Intent(this, SupplierMainActivity.class));
        finishActivityWithAnimaion();
    }

    private void startSupplierInitialActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
        // Passes InitFlag 0 to SupplierInitialActivity.
        initItent.putExtra("InitFlag", 0);
        startActivityWithAnimation(initItent);
        finishActivityWithAnimaion();
    }

    /**
     * Only sets 10% and posts the proprietor step at once. A LoadSysZonersSuccessEvent handled
     * before that message runs removes it and decides the next step itself.
     */
    private void checkSysZoner() {
        mTvProgress.setText("已加载10%");
        timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
    }

    /**
     * Fetches the proprietor only when none is stored and the network is up; otherwise it goes
     * straight to the login check. It is also called directly after a zoner is picked in the
     * dialog.
     */
    private void checkProprietor() {
        mTvProgress.setText("已加载30%");
        Proprietor proprietor = mPresenter.getProprietor();
        if (proprietor == null && NetStateUtils.isNetworkConnected(mContext)) {
            mTvProgress.setText("初始化运营主体……");
            GetCoreConfigService.startActionGetProprietor(mContext);
            // If InitProprietorSuccessEvent arrives after 3 s, it removes this delayed message and
            // posts CHECKLOGIN immediately. If no event comes, the login check runs after 15 s
            // anyway.
            timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKLOGIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
        }
    }

    private void checkOneDayOnePic() {
        // When IS_CUSTOMIZED is set, no daily-picture download is started.
        if (!Constants.IS_CUSTOMIZED) {
            GetOneDayOnePicService.startGetOneDayOnePicService(mContext);
        }
    }

    /**
     * Logged in and online: starts auto-login, with CHECKROLE as its timeout. Logged in but
     * offline: checks the role against the stored login. Not logged in: a customized build first
     * fetches the website config to learn whether the mall needs login, and any other build goes
     * to login.
     */
    private void checkLogin() {
        mTvProgress.setText("已加载60%");
        if (mPresenter.isLogin()) {
            if (NetStateUtils.isNetworkConnected(mContext)) {
                mTvProgress.setText("自动登录……");
                UserLoginService.startActionUserLogin(mContext, false);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKROLE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
            }
        } else {
            if (Constants.IS_CUSTOMIZED) {
                GetCoreConfigService.startActionGetWebSite(mContext);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
            }
        }
    }

    private void checkWebSite(WebSite webSite) {
        // 商城是否需要登录
        if (webSite != null && webSite.IsVisitMallNeedLogin) {
            timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    private void checkRole() {
        mTvProgress.setText("已加载90%");
        // A supplier login fetches the supplier setup state. If no event arrives within 15 s, the
        // timeout opens the supplier main screen, not the initial one.
        if (Constants.IS_SUPPLIER_LOGIN) {
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_STARTSUPPLIERMAIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    /**
     * Guide, app cover and daily picture take priority in that order, and each receives the flag.
     * Only when none applies is the flag routed directly. For example, flag 2 with none of them
     * goes to SupplierMainActivity, and flag 0 goes to login.
     */
    private void startAppGuide(int flag) {
        if (mPresenter.checkIsGuide()) {
            startGuideActivity(flag);
        } else if (mPresenter.checkAppCover()) {
            startAppCoverActivity(flag);
        } else if (mPresenter.checkOneDayOnePic()) {
            startOneDayOnePicActivity(flag);
        } else {
            if (flag == 1) {
                startStoreMainActivity();
            } else if (flag == 2) {
                startSupplierMainActivity();
            } else if (flag == 3) {
                startSupplierInitialActivity();
            } else {
                startLoginActivity();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoadSysZonersSuccessEvent event) {
        // Ignores events that arrive while the screen is finishing.
        if (isFinishing()) {
            return;
        }
        timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
        // The zoner dialog appears only when more than one zoner is returned. With a failure, no
        // list or a single zoner, the chain resumes at the proprietor step.
        if (event.isSuccess && event.zoners != null && event.zoners.size() > 1) {
            final SelectZonerDialog selectZonerDialog = new SelectZonerDialog(mContext, event.zoners);
            selectZonerDialog.setOnSelectorListener(new SelectZonerDialog.OnSelectorListener() {
                @Override
                public void OnSelectedZoner(Zoner zoner) {
                    // Switching zoner clears the stored login before the new addresses are saved.
                    mPresenter.exitLogin();
                    String url = zoner.PC_Url;
                    SharedPreferences preferences = getSharedPreferences("b2b_preference", MODE_PRIVATE);
                    // Api Url
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        if (!url.endsWith("/")) {
                            url += "/";
                        }
                        preferences.edit().putString("api_url", url).commit();
                    }
                    // 商城Url
                    url = zoner.H5_Url;
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        if (!url.endsWith("/")) {
                            url += "/";
                        }
                        preferences.edit().putString("base_url", url).commit();
                    }

                    // Runs after both commits, so anything these read from the preferences sees
                    // the new addresses.
                    MyApplication.getInstance().initBaseUrl();
                    RetrofitClient.resetInstance(mContext);

                    // 运营主体配置
                    checkProprietor();
                }

                @Override
                public void ShowMessage(String message) {
                    showToast(message);
                }
            });
            selectZonerDialog.show();
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull InitProprietorSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        // The step continues to the login check even when fetching the proprietor failed. On
        // success, updateCustomizedFlag runs before CHECKLOGIN is posted.
        timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
        if (event.isSuccess) {
            mPresenter.updateCustomizedFlag(event.proprietor);
        }
        timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull WebSite event) {
        if (isFinishing()) {
            return;
        }
        timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
        timerHandler.sendEmptyMessage(MESSAGE_CHECKWEBSITE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        timerHandler.removeMessages(MESSAGE_CHECKROLE);
        // 登录过期
        if (!event.isSuccess) {
            // With a failed auto-login and a stored login, the login is cleared and the site's
            // logout page is loaded in a new WebView.
            if (mPresenter.isLogin()) {
                mPresenter.exitLogin();
                final WebView mWebView = new WebView(mContext);
                mWebView.loadUrl(Constants.BASE_URL + "Join/Loginout.aspx");
            }
        }
        if (!event.isSuccess) {
            // A customized build checks whether the mall needs login, using the cached website or
            // fetching it with the usual timeout. Any other build shows a toast and goes to login.
            if (Constants.IS_CUSTOMIZED) {
                WebSite webSite = mPresenter.getWebSite();
                if (webSite == null) {
                    GetCoreConfigService.startActionGetWebSite(mContext);
                    timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
                } else {
                    checkWebSite(webSite);
                }
            } else {
                showToast("登录已失效，请重新登录");
                timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
            }
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
        // Only a successful result with supplierInitial present and pCount 0 enters the initial
        // flow. Failure, missing data or a nonzero count opens the supplier main screen.
        if (event == null || !event.isSuccess || event.supplierInitial == null || event.supplierInitial.pCount != 0) {

            timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
        } else {
            // pCount为0时进入供应商初始化流程
            timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERINITIAL);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // As in OneDayOnePicActivity, a first back press is consumed so the startup chain
            // can't be left midway.
            if (event.getRepeatCount() == 0) {
                return true;
            }
            break;

        default:
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending steps so that no queued or delayed message opens a screen after this
        // activity is destroyed.
        if (timerHandler != null) {
            timerHandler.removeMessages(MESSAGE_GETZONERS);
            timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
            timerHandler.removeMessages(MESSAGE_STARTLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            timerHandler.removeMessages(MESSAGE_STARTSTOREMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
        }
        // Applies the bottom_exit animation to the transition away from this screen.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

}
