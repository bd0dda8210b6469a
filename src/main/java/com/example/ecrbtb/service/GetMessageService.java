package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.receiver.AutoGetMessageReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetMessageService extends IntentService {

    private static final String TAG = "GetMessageService";
    protected Context mContext;
    private InfoListBiz mInfoListBiz;
    protected SharedPreferences prefer;

    /**
     * 60,000 ms, one minute.
     */
    private static final long DELAY_TIME = 1000 * 60; // 每60秒获取一次信息

    /**
     * These action strings are only compared inside this class, so their prefix does not have to
     * match the package name.
     */
    private static final String ACTION_GET_MESSAGE = "com.example.ecsywy.service.action.GET_MESSAGE";
    private static final String ACTION_READ_MESSAGE = "com.example.ecsywy.service.action.READ_MESSAGE";
    private static final String ACTION_CANCEL_MESSAGE = "com.example.ecsywy.service.action.CANCEL_MESSAGE";

    public GetMessageService() {
        super("GetMessageService");
    }

    public static void startActionGetMessage(Context context) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_GET_MESSAGE);
        context.startService(intent);
    }

    public static void startActionReadMessage(Context context, MessageInfo info) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_READ_MESSAGE);
        intent.putExtra("message_data", info);
        context.startService(intent);
    }

    public static void startActionCancelMessage(Context context) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_CANCEL_MESSAGE);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mInfoListBiz = InfoListBiz.getInstance(mContext);
        prefer = getSharedPreferences("b2b_preference", MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_MESSAGE.equals(action)) {
                handleActionGetMessage();
            } else if (ACTION_READ_MESSAGE.equals(action)) {
                if(intent.hasExtra("message_data")) {
                    MessageInfo info = (MessageInfo) intent.getParcelableExtra("message_data");
                    if(info != null) {
                        // Only positive ids are sent; a missing extra, a null message or an id of
                        // 0 or less is ignored without notice.
                        if(info.Id > 0) {
                            handleActionReadMessage(info.Id);
                        }
                    }
                }
            } else if (ACTION_CANCEL_MESSAGE.equals(action)) {
                stopAlarmManager();
            }
        }
    }

    private void handleActionGetMessage() {
        // Polling is skipped when the user is not logged in, so no count is fetched or posted.
        if(mInfoListBiz.isLogin()) {
            actionGetMessage();
            startAlarmManager(); // 60秒后由 AutoGetMessageReceiver 再次获取
        }
    }

    private void handleActionReadMessage(int id) {
        actionReadMessage(id);
    }

    /**
     * 启动定时器
     */
    public void startAlarmManager() {
        // Elapsed time since boot, so wall clock changes do not shift the alarm; it fires once,
        // one minute from now.
        long firstTime = SystemClock.elapsedRealtime() + DELAY_TIME; // 第一次执行时间

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE); // 获取AlarmManager

        // 创建一个 广播接收器
        Intent intent = new Intent(mContext, AutoGetMessageReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with request code 0, so at most
        // one alarm stays armed.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (pi != null) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi);
        }
    }

    /**
     * 停止定时器
     */
    public void stopAlarmManager() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE); // 获取AlarmManager

        Intent intent = new Intent(mContext, AutoGetMessageReceiver.class);
        // FLAG_NO_CREATE returns null when no alarm exists, so cancelling with nothing scheduled
        // does nothing.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                intent, PendingIntent.FLAG_NO_CREATE);

        if(pi != null) {
            am.cancel(pi); // PendingIntent
        }
    }

    private void actionGetMessage() {
        mInfoListBiz.requestGetNewMessage(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer count) {
                // 这里发送消息数量的消息
                prefer.edit().putInt("message_count", count).commit();
                EventBus.getDefault().post(new NewMessageEvent(count));
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, msg);
            }
        });
    }

    private void actionReadMessage(int id) {
        mInfoListBiz.rquestMessageRead(id, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                // 这里发送消息数量的消息
                actionGetMessage();
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, msg);
            }
        });
    }
}
