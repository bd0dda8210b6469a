/*
 * Installs itself as the process-wide default uncaught exception handler, keeping the previous
 * one. On a crash it builds a text report of app version, device, Android version and stack trace.
 * It hands the report with a timestamp to PostPageVisitStatService, waits two seconds and kills
 * the process. If the hand-off fails and a previous handler exists, that handler receives the
 * exception instead. Nothing is caught until init has run.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.example.ecrbtb.service.PostPageVisitStatService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：收集设备、版本信息和异常堆栈，交给 PostPageVisitStatService 上报，然后结束进程。
 * 上报服务以 START_REDELIVER_INTENT 返回，进程结束后系统会重新投递该请求。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * A single instance created lazily in the synchronized getInstance.
     */
    private static CrashHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context so the handler does not hold an Activity for the life of
        // the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The previous handler must be read before replacing it, or it would point back to this
        // instance.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If handling fails and there is no previous handler, execution still falls through to the
        // sleep and the kill.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }
        try {
            // 给上报服务留出启动时间
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.e(TAG, "interrupted", e);
        }
        // Ends the process directly instead of passing the exception on.
        Process.killProcess(Process.myPid());
    }

    /**
     * @return 是否已处理（已交给上报服务）
     */
    private boolean handleException(Throwable ex) {
        // mContext stays null until init runs; returning false then defers to the previous
        // handler.
        if (ex == null || mContext == null) {
            return false;
        }
        String crashLog = getCrashInfo(ex);
        Log.e(TAG, crashLog);
        try {
            PostPageVisitStatService.startPostCrashLogService(mContext, crashLog, DateUtil.getStringDate());
        } catch (Exception e) {
            Log.e(TAG, "post crash log failed", e);
            return false;
        }
        return true;
    }

    private String getCrashInfo(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append("AppVersion=").append(CommonUtils.getAppVersionName(mContext))
                .append("(").append(CommonUtils.getVersionCode(mContext)).append(")\n");
        sb.append("Device=").append(Build.BRAND).append(" ").append(Build.MODEL).append("\n");
        sb.append("Android=").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace writes causes and suppressed exceptions too, so the whole chain is
        // logged and posted.
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }
}
