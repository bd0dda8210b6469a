/*
 * Sends page-visit statistics and crash logs to the server through MainBiz in the background. Each
 * static starter packs its strings into intent extras under the PARAM_ keys. onStartCommand
 * unpacks them by action and forwards them to the matching MainBiz call. Both listeners are empty,
 * so the result of a post, success or error, is discarded and nothing is retried.
 */
package com.example.ecrbtb.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;

/**
 * 提交信息统计服务
 */
public class PostPageVisitStatService extends Service
{
    private static final String TAG = PostPageVisitStatService.class.getSimpleName();
    private static final String ACTION_POST_PAGEVIST = "com.example.ecrbtb.service.action.POST_PAGEVIST";
    private static final String ACTION_POST_CRASHLOG = "com.example.ecrbtb.service.action.POST_CRASHLOG";

    /**
     * These keys link each starter to onStartCommand. A mismatched key makes getStringExtra return
     * null, and that null is forwarded to MainBiz unchanged.
     */
    private static final String PARAM_PAGEKEY = "param_pagekey";
    private static final String PARAM_PAGETITLE = "param_pagetitle";
    private static final String PARAM_PARAMETER = "param_parameter";
    private static final String PARAM_CRASHLOG = "param_crashLog";
    private static final String PARAM_CRASHTIME = "param_crashtime";

    private Context mContext;
    private MainBiz mMainBiz;

    public static void startPostPageVisitStatService(Context context, String pageKey, String pageTitle, String parameter)
    {
        Intent intent = new Intent(context, PostPageVisitStatService.class);
        intent.setAction(ACTION_POST_PAGEVIST);
        intent.putExtra(PARAM_PAGEKEY, pageKey);
        intent.putExtra(PARAM_PAGETITLE, pageTitle);
        intent.putExtra(PARAM_PARAMETER, parameter);
        context.startService(intent);
    }

    /**
     * crashtime travels as text, so its format is whatever the caller supplies.
     */
    public static void startPostCrashLogService(Context context, String crashLog, String crashtime){
        Intent intent = new Intent(context, PostPageVisitStatService.class);
        intent.setAction(ACTION_POST_CRASHLOG);
        intent.putExtra(PARAM_CRASHLOG, crashLog);
        intent.putExtra(PARAM_CRASHTIME, crashtime);
        context.startService(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = this;
        mMainBiz = MainBiz.getInstance(mContext);
    }

    @Nullable @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null){
            String action = intent.getAction();
            // The action picks which extras are read: three for a page visit, two for a crash log.
            switch (action){
                case ACTION_POST_PAGEVIST:
                    handlePostPageVisit(intent.getStringExtra(PARAM_PAGEKEY),
                            intent.getStringExtra(PARAM_PAGETITLE),
                            intent.getStringExtra(PARAM_PARAMETER));
                    break;

                case ACTION_POST_CRASHLOG:
                    handlePostCrashLog(intent.getStringExtra(PARAM_CRASHLOG),
                            intent.getStringExtra(PARAM_CRASHTIME));
                    break;

                default:
                    break;
            }
        }
        // After a process kill the system redelivers the last intent, so the same visit or crash
        // log can be posted twice.
        return START_REDELIVER_INTENT;
    }

    private void handlePostPageVisit(String pageKey, String pageTitle, String parameter)
    {
        // pageKey, pageTitle and parameter are passed on as received, nulls included.
        mMainBiz.postPageVisitStat(pageKey, pageTitle, parameter, new MyResponseListener<String>() {
            @Override
            public void onResponse(String response) {}

            @Override
            public void onError(String error) {}
        });
    }

    private void handlePostCrashLog(String crashLog, String crashTime)
    {
        // The crash log is sent once. An error is ignored, so a failed post loses that log.
        mMainBiz.postCrashLog(crashLog, crashTime, new MyResponseListener<String>() {
            @Override
            public void onResponse(String response) {}

            @Override
            public void onError(String error) {}
        });
    }
}
