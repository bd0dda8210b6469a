/*
 * Registers the JPush alias through one shared instance. Each accepted call passes a larger
 * sequence number than the last, so the result callbacks can be told apart.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名设置。每次设置使用递增的序号，便于区分回调。
 */
public class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper mInstance;

    /**
     * This starts at 0, so the first alias request carries 1.
     */
    private int sequence = 0;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * 设置推送别名（别名为空时不设置）
     */
    public synchronized void setJpushAlias(Context context, String alias) {
        if (context == null || StringUtils.isEmpty(alias)) {
            return;
        }
        sequence++;
        // The application context is passed on, so no Activity is held by the request.
        JPushInterface.setAlias(context.getApplicationContext(), sequence, alias);
    }
}
