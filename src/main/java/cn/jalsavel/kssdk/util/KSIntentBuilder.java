/*
 * Wraps an Intent aimed at KSConversationActivity, created once from the given context; build
 * returns that same Intent object on every call.
 */
package cn.jalsavel.kssdk.util;

import android.content.Context;
import android.content.Intent;

import cn.jalsavel.kssdk.activity.KSConversationActivity;

/**
 * 功能：客服SDK意图创建类
 */
public class KSIntentBuilder {

    private Context mContext;
    private Intent mIntent;

    /**
     *构造函数
     */
    public KSIntentBuilder(Context context) {
        mContext = context;
        mIntent = new Intent(mContext, KSConversationActivity.class);
    }

    /**
     * 构造意图信息
     */
    public Intent build() {
        return mIntent;
    }
}
