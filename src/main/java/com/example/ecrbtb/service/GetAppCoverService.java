package com.example.ecrbtb.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.okhttp.CallBack;

import java.util.List;

/**
 * Started service that fetches the app cover list, then downloads pending cover images one at a
 * time until none is left, one fails or isStop is set.
 */
public class GetAppCoverService extends Service {

    private static final String TAG = "GetAppCoverService";
    private Context mContext;
    private MainBiz mMainBiz;

    private static final String ACTION_APPCOVER_DOWNLOAD = "com.example.ecrbtb.service.action.APPCOVER_DOWNLOAD";
    private static final String ACTION_APPCOVER_CANCEL = "com.example.ecrbtb.service.action.APPCOVER_CANCEL";
    public static void startGetAppCoverService(Context context) {
        Intent intent = new Intent(context, GetAppCoverService.class);
        intent.setAction(ACTION_APPCOVER_DOWNLOAD);
        context.startService(intent);
    }

    public static void startGetAppCoverCancelService(Context context) {
        Intent intent = new Intent(context, GetAppCoverService.class);
        intent.setAction(ACTION_APPCOVER_CANCEL);
        context.startService(intent);
    }

    /**
     * Set by the cancel action and by onDestroy; checked before each download, so a stop takes
     * effect between downloads, not during one.
     */
    private boolean isStop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mMainBiz = MainBiz.getInstance(mContext);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            final String action = intent.getAction();
            // A switch on a null String throws NullPointerException, so an intent that has no
            // action would crash here.
            switch (action) {
                case ACTION_APPCOVER_DOWNLOAD:
                    handleLoadAppCover();
                    break;
                case ACTION_APPCOVER_CANCEL:
                    handleLoadAppCoverCancel();
                    break;
            }
        }
        // Redelivered intents rerun the whole request, not just the remaining downloads.
        return Service.START_REDELIVER_INTENT;
    }

    private void handleLoadAppCover() {
        mMainBiz.requestAppCover(new MyResponseListener<List<AppCover>>() {
            @Override
            public void onResponse(List<AppCover> appCoverList) {
                if(appCoverList != null) {
                    // A null list means nothing is downloaded; a non-null list, even an empty one,
                    // starts the download loop.
                    if(!isStop) downloadAppCoverImage();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    // Downloads pending covers one after another until none is left or the service stops
    private void downloadAppCoverImage() {
        // Each call takes the next cover not yet downloaded, so the loop ends when this returns
        // null or a download fails.
        final AppCover localAppCover = mMainBiz.findNotDownloadAppCover();
        if (localAppCover != null) {
            if(!isStop) {
                mMainBiz.downloadAppCover(localAppCover, getPackageName(), new CallBack() {
                    @Override
                    public void onError(Throwable t) {
                        // A failed cover ends the loop and stops the service; the next start
                        // tries the remaining covers again.
                        handleLoadAppCoverCancel();
                    }

                    @Override
                    public void onSucess(String path, long size) {
                        downloadAppCoverImage();
                    }
                });
            }
        }
    }

    private void handleLoadAppCoverCancel() {
        isStop = true;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStop = true;
    }
}
