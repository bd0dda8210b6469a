/*
 * Handles JPush broadcasts by their action string. Registration and connection changes are only
 * logged; custom messages and received notifications raise a stored unread count and announce it
 * on the EventBus; an opened notification marks the message read and starts an activity chosen
 * from the JSON in its extras. prefer is loaded at the start of each onReceive, before the action
 * is examined, because saveMessageCount reads it. Every exception inside onReceive is caught and
 * dropped, so a malformed broadcast produces no visible effect.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收
 */
public class BTBJPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG-BTB";
    /**
     * Reassigned on every broadcast; saveMessageCount does nothing while it is null.
     */
    protected SharedPreferences prefer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as a missing extras bundle, is swallowed here, so later branches
        // simply stop.
        try {
            prefer = context.getSharedPreferences("b2b_preference",
                    Context.MODE_PRIVATE);

            Bundle bundle = intent.getExtras();
            // printBundle runs for every broadcast before dispatch, so each action's extras are
            // logged.
            Logger.d(TAG, "[BTBJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[BTBJPushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));//自定义消息不会展示在通知栏
                // Custom messages are not shown in the notification bar but still count toward the
                // unread total.
                saveMessageCount();
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                receivingNotification(context, bundle);
                // Received notifications are logged with their title, alert and extras, then
                // counted like custom messages.
                saveMessageCount();
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 用户点击打开了通知");
                // Only the opened action navigates; the received action never starts an activity.
                openNotification(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[BTBJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[BTBJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 消息数目加1
     */
    private void saveMessageCount() {
        // Read, increment and write: a stored count of 3 becomes 4, 4 is committed and a
        // NewMessageEvent carrying 4 is posted. With no stored value the default 0 becomes 1.
        if (prefer != null) {
            int messageCount = prefer.getInt("message_count", 0);
            SharedPreferences.Editor editor = prefer.edit();
            // commit writes synchronously, so the new value is on disk before the event is posted.
            editor.putInt("message_count", ++messageCount).commit();
            EventBus.getDefault().post(new NewMessageEvent(messageCount));
        }
    }

    /**
     * 通知接收
     *
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Only logs the notification's fields; it changes no state.
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Logger.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Logger.d(TAG, "extras : " + extras);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * 通知推送打开消息
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // Gson turns the extra JSON into a MessageInfo; a null extra yields null, which leads to
        // the fallback branch below.
        MessageInfo messageData = new Gson().fromJson(extras, MessageInfo.class);

        Intent intent = null;
        if (messageData != null) {
            // 更新消息阅读状态
            GetMessageService.startActionReadMessage(context, messageData);
            // The type is tested for "order" before "retreat", so a type containing both goes to
            // an order screen. ReceiverFlag 1 opens the buyer detail and 2 the supplier detail;
            // any other flag leaves intent null.
            if (!StringUtils.isEmpty(messageData.RelateType)) {
                if (messageData.RelateType.contains("order")) {
                    switch (messageData.ReceiverFlag) {
                        case 1:
                            intent = new Intent(context, BuyOrderDetailActivity.class);
                            intent.putExtra("order_num", messageData.RelateContent);
                            break;
                        case 2:
                            intent = new Intent(context, SupplierOrderDetailActivity.class);
                            intent.putExtra("order_num", messageData.RelateContent);
                            break;
                    }
                } else if (messageData.RelateType.contains("retreat")) {
                    // The Retreat object only carries RelateContent into OddNumber before that
                    // value is passed as order_num.
                    Retreat retreat = new Retreat();
                    retreat.OddNumber = messageData.RelateContent;
                    switch (messageData.ReceiverFlag) {
                        case 1:
                            intent = new Intent(context, RetreatDetailActivity.class);
                            intent.putExtra("order_num", retreat.OddNumber);
                            break;
                        case 2:
                            intent = new Intent(context, SupplierRetreatDetailActivity.class);
                            intent.putExtra("order_num", retreat.OddNumber);
                            break;
                    }
                }
            }

            // 跳转到消息详情中
            if (intent == null) {
                intent = new Intent(context, MessageInfoActivity.class);
                intent.putExtra("message_data", messageData);
            }
            // NEW_TASK is set because the activity is started from a receiver's context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Without parseable extras the main screen opens, supplier or buyer according to
            // Constants.IS_SUPPLIER_LOGIN, with the push extras forwarded and the existing task
            // cleared.
            intent = new Intent(context, Constants.IS_SUPPLIER_LOGIN ? SupplierMainActivity.class : MainActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }
}
