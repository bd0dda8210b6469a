/*
 * Fetches the daily-picture list through MainBiz, then downloads the records not yet downloaded,
 * one after another, each download starting from the previous one's success callback. Callers
 * start it with one of two static helpers, which send a download action or a cancel action that
 * onStartCommand dispatches. The isStop flag is the state both paths share. Cancel, a failed
 * download and onDestroy set it, and the chain checks it before each next download, so a callback
 * that arrives late starts no more work.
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
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.okhttp.CallBack;

import java.util.List;

/**
 * 每日一图下载服务
 */
public class GetOneDayOnePicService extends Service
{
    private static final String TAG = GetOneDayOnePicService.class.getSimpleName();
    private static final String ACTION_ONEDAYONEPIC_DOWNLOAD = "com.example.ecrbtb.service.action.ONEDAYONEPIC_DOWNLOAD";
    private static final String ACTION_ONEDAYONEPIC_CANCEL = "com.example.ecrbtb.service.action.ONEDAYONEPIC_CANCEL";

    private Context mContext;
    private MainBiz mMainBiz;
    /**
     * Becomes true on cancel, on a failed download or on destroy, and is never cleared for this
     * instance, so once it is set no new download starts until the system creates a fresh service.
     */
    private boolean isStop = false;

    public static void startGetOneDayOnePicService(Context context)
    {
        Intent intent = new Intent(context, GetOneDayOnePicService.class);
        intent.setAction(ACTION_ONEDAYONEPIC_DOWNLOAD);
        context.startService(intent);
    }

    public static void startGetOneDayOnePicCancelService(Context context)
    {
        Intent intent = new Intent(context, GetOneDayOnePicService.class);
        intent.setAction(ACTION_ONEDAYONEPIC_CANCEL);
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
            switch (action){
                case ACTION_ONEDAYONEPIC_DOWNLOAD:
                    handleLoadOneDayOnePic();
                    break;

                case ACTION_ONEDAYONEPIC_CANCEL:
                    handleLoadOneDayOnePicCancel();
                    break;

                default:
                    break;
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so an interrupted download or cancel request runs again.
        return START_REDELIVER_INTENT;
    }

    /**
     * 获取每日一图数据
     */
    private void handleLoadOneDayOnePic()
    {
        mMainBiz.requestOneDayOnePic(new MyResponseListener<List<OneDayOnePic>>() {
            @Override
            public void onResponse(List<OneDayOnePic> oneDayOnePics)
            {
                // Only a null list stops here. An empty list still starts the chain, because the
                // next record comes from findFirstNoOneDayOnePic rather than from this list.
                if (oneDayOnePics != null && ! isStop){
                    downloadOneDayOnePic();
                }
            }

            @Override
            public void onError(String error) {}
        });
    }

    /**
     * Downloads one picture at a time. A successful callback calls this method again and an error
     * stops the service, so the loop ends when findFirstNoOneDayOnePic returns null, a download
     * fails, or isStop is set.
     */
    private void downloadOneDayOnePic()
    {
        // Each link asks MainBiz afresh, so the chain's progress lives in MainBiz's records rather
        // than in a local index or list.
        OneDayOnePic oneDayOnePic = mMainBiz.findFirstNoOneDayOnePic();
        if (oneDayOnePic != null && ! isStop){
            mMainBiz.downloadOneDayOnePic(oneDayOnePic, getPackageName(), new CallBack() {
                @Override
                public void onError(Throwable throwable)
                {
                    // A failed download ends the loop and stops the service. The next start of the
                    // service tries the remaining records again.
                    handleLoadOneDayOnePicCancel();
                }

                @Override
                public void onSucess(String path, long fileSize)
                {
                    // The next record is looked up again, so the record just saved must no longer
                    // be returned by findFirstNoOneDayOnePic, or the same picture would be fetched
                    // repeatedly.
                    downloadOneDayOnePic();
                }
            });
        }
    }

    private void handleLoadOneDayOnePicCancel()
    {
        isStop = true;
        stopSelf();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isStop = true;
    }
}
