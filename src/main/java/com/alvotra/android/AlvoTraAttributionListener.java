package com.alvotra.android;

import android.net.Uri;

/**
 * 获取归因结果回调
 */
public interface AlvoTraAttributionListener {
    /**
     * 收到回调
     */
    public void onAttributionListener(Uri link);
}
