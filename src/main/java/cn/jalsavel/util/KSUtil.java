/*
 * Shared SDK helpers for debug logging, in-process broadcasts and a stable device id.
 */
package cn.jalsavel.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 客服SDK通用工具
 */
public class KSUtil {

    /** 广播附带数据的键 */
    public static final String EXTRA_DATA = "data";

    private static final String TAG = "KSSDK";

    /**
     * 调试输出
     */
    public static void print(String msg) {
        // String.valueOf turns a null message into the text null before logging.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * 发送应用内广播(ksaction.*)，param 为列表或可序列化对象时放在 EXTRA_DATA 中
     */
    public static void sendBroadcast(Context context, String action, Object param) {
        Intent intent = new Intent(action);
        if (param instanceof List) {
            // Lists are copied into an ArrayList because an Intent extra needs a Serializable
            // type. A param that is neither a List nor Serializable is dropped, and the intent is
            // sent with no data.
            intent.putExtra(EXTRA_DATA, new ArrayList((List) param));
        } else if (param instanceof Serializable) {
            intent.putExtra(EXTRA_DATA, (Serializable) param);
        }
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        print("sendBroadcast " + action);
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的 UUID
     */
    public static String getUniqueId(Context context) {
        String id = null;
        try {
            // Any failure reading ANDROID_ID is swallowed and handled like an empty id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (StringUtil.isNotEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("ksSdk", Context.MODE_PRIVATE);
        id = sp.getString("uniqueId", null);
        // The generated UUID is saved, so later calls return the same value until the app's data
        // is cleared.
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uniqueId", id).apply();
        }
        return id;
    }
}
