/*
 * Measures and clears the app's caches: files through CleanDataUtils, the Fresco image pipeline,
 * and the WebView cache directories and databases. It also moves cookies between the Tencent X5
 * CookieManager and the "b2b_preference" SharedPreferences file. saveCookie stores the whole
 * cookie string for a URL under the "cookie" key. syncCookieToWebView later reads that string
 * back, merges it with explicit name/value pairs and writes every pair to the WebView for one URL.
 * So cookies are only replayed after saveCookie has run at least once, and setWebViewCookie is the
 * usual entry point that supplies the login token pairs.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.config.Constants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 清除文件缓存,清除Fresco缓存
 */

public class CacheDataCleanManager {

    private static final String TAG = CacheDataCleanManager.class.getSimpleName();

    /**
     * 获取缓存大小
     *
     * @param context
     * @return
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            // If CleanDataUtils throws, its part counts as 0 and the Fresco size is still added,
            // so a value is always returned.
            cacheSize = CleanDataUtils.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CleanDataUtils.getFormatSize(cacheSize + getFrescoCacheSize());
    }


    /**
     * 清除缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context) {
        // The steps run in order inside one try, so an exception in an earlier step skips the
        // later steps and is only printed.
        try {
            clearFrescoCaches();
            CleanDataUtils.clearAllCache(context);
            clearWebViewCache(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内置webview的缓存清理
     *
     * @param context
     */
    public static void clearWebViewCache(Context context) {
        //清理webview原有的缓存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //noinspection ResultOfMethodCallIgnored
            CleanDataUtils.deleteFile(context.getExternalCacheDir());
            // The WebView databases are deleted only while external storage is mounted, together
            // with the external cache directory.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }
        // Both File objects below point at "<cacheDir>/webcache"; each delete is guarded by
        // exists().
        String path = context.getCacheDir().getAbsolutePath() + "/webcache";
        File appCacheDir = new File(path);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(path);
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //WebView 缓存文件
        if (webviewCacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            CleanDataUtils.deleteFile(webviewCacheDir);
        }
        //删除webview 缓存目录
        if (appCacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            CleanDataUtils.deleteFile(appCacheDir);
        }
    }

    /**
     * 清除内存中保存的Cookie
     */
    public static void clearSessionCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeSessionCookie();
        manager.removeAllCookie();
        manager.flush();
        // Below API 21 cookies are persisted through CookieSyncManager; from 21 on, flush() does
        // it. flush() has already been called once above.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    /**
     * The preference values under the token key constants are cookie names, and
     * "token"/"store_token" hold their values. A missing name gives the key "", which
     * syncCookieToWebView skips. The supplier pair is added only when IS_SUPPLIER_LOGIN is set.
     */
    public static void setWebViewCookie(Context context, String home) {
        SharedPreferences prefer = context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        Map<String, String> cookieMap = new HashMap<>();
        //补登录cookie
        if (Constants.IS_SUPPLIER_LOGIN)
            cookieMap.put(prefer.getString(Constants.SUPPLIER_TOKEN_KEY, ""), prefer.getString("token", ""));

        cookieMap.put(prefer.getString(Constants.STORE_TOKEN_KEY, ""), prefer.getString("store_token", ""));

        syncCookieToWebView(context, home, cookieMap);
    }

    public static void syncCookieToWebView(Context context, String home, Map<String, String> map) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = CacheDataCleanManager.getCookie(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (map == null) {
            map = new HashMap<>();
        }
        // Stored pairs are added only when their name is not already in the map, so
        // caller-supplied values win. For example, stored "a=1; b=2" with map {a=9} sets a=9 and
        // b=2. split("=", 2) keeps any '=' inside a value.
        if (!StringUtils.isEmpty(cookie)) {
            String[] cookies = cookie.split("; ");
            for (String str : cookies) {
                String[] split = str.split("=", 2);
                if (split != null && split.length > 1 && !map.containsKey(split[0])) {
                    map.put(split[0].trim(), split[1].trim());
                }

            }
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with an empty name are skipped, and the value is written as is, so a null
            // value becomes the text "null".
            if (!TextUtils.isEmpty(entry.getKey())) {
                cookieManager.setCookie(home, entry.getKey() + "=" + entry.getValue());
            }
        }

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
            // Blocks the calling thread for 100 ms after flushing.
            SystemClock.sleep(100);
        }
    }

    public static void clearFrescoCaches() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();

    }

    public static void saveCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(url);
        SharedPreferences prefer = context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        // An empty or null cookie removes the stored entry instead of saving "". commit() writes
        // synchronously.
        if (!TextUtils.isEmpty(cookie)) {
            prefer.edit().putString("cookie", cookie).commit();
        } else {
            prefer.edit().remove("cookie").commit();
        }


    }

    public static String getCookie(Context context) {
        SharedPreferences prefer = context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        return prefer.getString("cookie", "");
    }


    /**
     * 获取Fresco图片缓存大小
     *
     * @return
     */
    public static long getFrescoCacheSize() {
        // Trims the main disk cache to its minimum before reading its size, so measuring can
        // itself evict entries.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }
}
