/*
 * Downloads a single file from a URL passed in an intent extra and tells the user the outcome with
 * a long toast. Image and video requests take the same path through MainBiz.downloadFile and
 * differ only in the toast text. onStartCommand reads the URL once and picks the handler by
 * action.
 */
package com.example.ecrbtb.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.utils.StringUtils;

/**
 * 文件下载服务
 */
public class MyDownloadService extends Service
{
    private static final String ACTION_DOWNLOAD_IMAGE = "com.example.ecrbtb.service.action.DOWNLOAD_IMAGE";
    private static final String ACTION_DOWNLOAD_VIDEO = "com.example.ecrbtb.service.action.DOWNLOAD_VIDEO";
    /**
     * Both static starters write this extra key and onStartCommand reads it back, so all three
     * places must use the same key or the URL arrives as null.
     */
    private static final String DOWNLOAD_URL = "download_url";

    private Context mContext;
    private MainBiz mMainBiz;

    public static void startDownloadImageService(Context context, String downloadUrl){
        Intent intent = new Intent(context, MyDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_IMAGE);
        intent.putExtra(DOWNLOAD_URL, downloadUrl);
        context.startService(intent);
    }

    public static void startDownloadVideoService(Context context, String downloadUrl) {
        Intent intent = new Intent(context, MyDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_VIDEO);
        intent.putExtra(DOWNLOAD_URL, downloadUrl);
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
            // Read before the switch because both actions carry the URL under the same key; an
            // absent extra yields null.
            String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);
            switch (action){
                case ACTION_DOWNLOAD_IMAGE:
                    handleDownloadImage(downloadUrl);
                    break;

                case ACTION_DOWNLOAD_VIDEO:
                    handleDownloadVideo(downloadUrl);
                    break;

                default:
                    break;
            }
        }
        // The system redelivers the last intent after a process kill, so a download that was cut
        // short starts again from its URL.
        return START_REDELIVER_INTENT;
    }

    private void handleDownloadImage(String downloadUrl)
    {
        // An empty URL starts no download and shows no toast, so the caller gets no feedback in
        // that case.
        if (!StringUtils.isEmpty(downloadUrl)){
            mMainBiz.downloadFile(downloadUrl, getPackageName(), new CallBack() {
                @Override
                public void onError(Throwable throwable)
                {
                    // Failure only informs the user; nothing is retried.
                    showToastMessage("该图片下载失败，请稍后再试！");
                }

                @Override
                public void onSucess(String savePath, long fileSize)
                {
                    // savePath comes from MainBiz and is shown to the user as received.
                    showToastMessage("该图片下载成功，保存在" + savePath);
                }
            });
        }
    }

    private void handleDownloadVideo(String downloadUrl)
    {
        if (!StringUtils.isEmpty(downloadUrl)){
            mMainBiz.downloadFile(downloadUrl, getPackageName(), new CallBack() {
                @Override
                public void onError(Throwable throwable) {
                    showToastMessage("该视频下载失败，请稍后再试！");
                }

                @Override
                public void onSucess(String savePath, long fileSize) {
                    showToastMessage("该视频下载成功，保存在" + savePath);
                }
            });
        }
    }

    /**
     * 在主UI线程显示结果
     * @param message
     */
    private void showToastMessage(final String message) {
        // The download callbacks may run off the main thread. Posting to the main looper makes the
        // toast show on the UI thread, whichever thread the callback uses.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
