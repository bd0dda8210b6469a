/*
 * Refreshes the user's session in the background by logging in again with the saved token, and can
 * repeat that refresh through a one-hour alarm. Requests arrive as intents from the static helpers
 * and run one at a time on IntentService's worker thread. Login may schedule the alarm, whose
 * broadcast goes to AutoUserLoginReceiver, while the cancel and logout actions remove it. Outcomes
 * go out on EventBus as a LoginSuccessEvent after each login attempt and a LoginStatusEvent(false)
 * after logout, and Constants.IS_SUPPLIER_LOGIN picks the supplier or store variant of each
 * UserBiz call.
 */
package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.receiver.AutoUserLoginReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

public class UserLoginService extends IntentService {
    private static final String TAG = "UserLoginService";
    private static final String USER_LOOP_LOGIN = "USER_LOOP_LOGIN";// 是否轮询登录
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, added to elapsedRealtime, so time the device spends asleep
     * still counts toward the hour.
     */
    private static final long DELAY_TIME = 60 * 60 * 1000;//每小时自动登录一次

    // Login Actions
    private static final String ACTION_USER_LOGIN = "com.example.ecrbtb.service.action.USER_LOGIN";
    private static final String ACTION_CANCEL_ALARM = "com.example.ecrbtb.service.action.CANCEL_ALARM";
    private static final String ACTION_USER_LOGOUT = "com.example.ecrbtb.service.action.USER_LOGOUT";

    protected Gson mGson;
    protected Context mContext;
    protected SharedPreferences prefer;
    private UserBiz mUserBiz;

    public UserLoginService() {
        super("UserLoginService");
    }

    /**
     * isLoopLogin travels as a boolean extra; when it is true, the service schedules the next run
     * after handling this login.
     */
    public static void startActionUserLogin(Context context, boolean isLoopLogin) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGIN);
        intent.putExtra(USER_LOOP_LOGIN, isLoopLogin);
        context.startService(intent);
    }

    public static void startActionCancelAlarm(Context context) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_CANCEL_ALARM);
        context.startService(intent);
    }

    public static void startActionUserLogout(Context context) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGOUT);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        mUserBiz = UserBiz.getInstance(mContext);
    }

    /**
     * IntentService calls this on its worker thread for one intent at a time and stops itself once
     * the queue is empty.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_USER_LOGIN.equals(action)) {
                handleActionUserLogin();
                // The alarm is scheduled after handleActionUserLogin returns, whatever the login
                // outcome, and only when the extra is true; a missing extra counts as false.
                boolean isLoop = intent.getBooleanExtra(
                        USER_LOOP_LOGIN, false);
                if (isLoop) {
                    startAlarmManager();
                }
            } else if (ACTION_CANCEL_ALARM.equals(action)) {
                stopAlarmManager();
            } else if (ACTION_USER_LOGOUT.equals(action)) {
                handleActionUserLogout();
            }
        }
    }

    private void handleActionUserLogin() {
        // Only a user already marked as logged in is refreshed; otherwise the intent does nothing
        // and no event is posted.
        if (mUserBiz.isLogin()) {
            actionLogin();
        }
    }

    private void handleActionUserLogout() {
        // The alarm is removed first, so no further scheduled refresh broadcast is sent once the
        // user has logged out.
        stopAlarmManager();
        if(Constants.IS_SUPPLIER_LOGIN){
            mUserBiz.exitSupplierLogin();
        }else{
            mUserBiz.exitStoreLogin();
        }
        EventBus.getDefault().post(new LoginStatusEvent(false));
    }

    /**
     * 启动AlarmManager任务
     */
    public void startAlarmManager() {
        // set is one-shot: each call schedules a single broadcast an hour from now, and a second
        // call replaces the pending one because the PendingIntent matches.
        long triggerAtTime = SystemClock.elapsedRealtime() + DELAY_TIME;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(mContext, AutoUserLoginReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (sender != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
        }
    }


    /**
     * 停止AlarmManager任务
     */
    public void stopAlarmManager() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Built with the same request code 0 and the same target as in startAlarmManager so that
        // it matches. FLAG_NO_CREATE returns null when nothing is scheduled, and then there is
        // nothing to cancel.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(mContext, AutoUserLoginReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if (sender != null) {
            alarmManager.cancel(sender);
        }
    }

    /**
     * 用户登录
     */
    private void actionLogin() {
        // An empty saved token skips the network call and reports failure right away.
        final String loginToken = mUserBiz.getToken();
        if (!TextUtils.isEmpty(loginToken)) {
            if (Constants.IS_SUPPLIER_LOGIN) {
                mUserBiz.requstSupplierTokenLogin(loginToken, new MyResponseListener<LoginResponse<Supplier, SupplierManager>>() {
                    @Override
                    public void onResponse(LoginResponse<Supplier, SupplierManager> userLoginResponse) {
                        // A response counts as success only when both role and manager are
                        // present; the refreshed manager Token is carried in the success event.
                        if (userLoginResponse != null && userLoginResponse.role != null && userLoginResponse.manager != null) {
                            mUserBiz.supplierLoginSuccess(userLoginResponse);
                            EventBus.getDefault().post(new LoginSuccessEvent(true, userLoginResponse.manager.Token));
                        } else {
                            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                        }
                    }

                    // Errors are reported the same way as an incomplete response, with a failure
                    // event and no token.
                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, msg);
                        EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                    }
                });
            } else {
                mUserBiz.requstStoreTokenLogin(loginToken, new MyResponseListener<LoginResponse<Store, StoreManager>>() {
                    @Override
                    public void onResponse(LoginResponse<Store, StoreManager> userLoginResponse) {
                        // Same success rule as the supplier branch, with the session saved through
                        // storeLoginSuccess instead.
                        if (userLoginResponse != null && userLoginResponse.role != null && userLoginResponse.manager != null) {
                            mUserBiz.storeLoginSuccess(userLoginResponse);
                            EventBus.getDefault().post(new LoginSuccessEvent(true, userLoginResponse.manager.Token));
                        } else {
                            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, msg);
                        EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
        }
    }
}
