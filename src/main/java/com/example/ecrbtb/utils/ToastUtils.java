/*
 * Shows short toasts through a handler on the main looper, which also orders every show and
 * cancel. The single static sToast is touched only inside posted runnables, so a new message
 * always replaces the previous one.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示。可在任意线程调用，统一投递到主线程显示；同一时刻只保留一个 Toast。
 */
public class ToastUtils {

    /**
     * The handler is bound to the main looper, so posts from any thread run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showNormalToast(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        showNormalToast(context, context.getResources().getText(resId));
    }

    public static void showNormalToast(final Context context, final CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        // The application context is kept where one exists, so a posted toast does not hold an
        // Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first means rapid calls show only the latest text.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }

    /**
     * 取消正在显示或等待显示的提示
     */
    public static void cancel() {
        // Because this is posted too, it runs after any show that was posted earlier.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }
}
