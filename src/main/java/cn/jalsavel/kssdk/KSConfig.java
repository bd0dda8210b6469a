/*
 * Public entry point for initialization: it forwards the appKey to KSManager and relays the
 * outcome to an optional callback.
 */
package cn.jalsavel.kssdk;

import android.content.Context;

import cn.jalsavel.core.KSManager;
import cn.jalsavel.kssdk.callback.OnConfigInitCallback;
import cn.jalsavel.listener.KsInitListener;

/**
 * 功能：客服SDK配置入口
 */
public class KSConfig {

    /**
     * 用 appKey 初始化客服SDK，结果在主线程回调
     */
    public static void initSdk(Context context, String appKey, final OnConfigInitCallback callback) {
        KSManager.getInstance(context).initSdk(appKey, new KsInitListener() {
            @Override
            public void onSuccess() {
                // A null callback is allowed; init still runs and its result is dropped.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }
}
