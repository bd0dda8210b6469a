/*
 * Polls for new messages on the main looper while started: each round calls
 * KSManager.requestMessage, and its callback, success or failure alike, schedules the next round
 * after INTERVAL. Because the next round is posted only when the previous one ends, at most one
 * request is pending, and the running flag ends the chain once the service is destroyed.
 */
package cn.jalsavel.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 客服消息服务：对话开启后(KSManager.openKsService)每隔 INTERVAL 向服务端请求一次新消息，
 * 新消息由 KsHttp 交给 ReceiveMessageTask 保存并广播 ksaction.*；stopService 后停止
 */
public class KSService extends Service {

    /** 请求间隔 */
    private static final long INTERVAL = 3000;

    private Handler handler;
    /**
     * Set by onStartCommand and cleared by onDestroy; it decides whether a finished round
     * schedules another.
     */
    private boolean running;

    /**
     * 手动请求消息的回调(主线程)
     */
    public interface RequestMessageCallback {

        void onSuccess();

        void onFailure(String msg);
    }

    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // Skips a round that was already queued when the service stopped.
            if (!running) {
                return;
            }
            KSManager.getInstance(KSService.this).requestMessage(new RequestMessageCallback() {
                @Override
                public void onSuccess() {
                    next();
                }

                @Override
                public void onFailure(String msg) {
                    next();
                }
            });
        }
    };

    //一次请求结束后再排下一次，不会并发
    private void next() {
        if (running) {
            handler.removeCallbacks(requestTask);
            // Removing first keeps an extra call to next from leaving two rounds queued; the delay
            // counts from the end of the previous request, so a 1 s request gives a 4 s cycle.
            handler.postDelayed(requestTask, INTERVAL);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command while running does not begin a second polling chain.
        if (!running) {
            running = true;
            handler.post(requestTask);
        }
        // START_NOT_STICKY: the system does not recreate the service after killing the process, so
        // polling resumes only when the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing running first makes a reply that arrives later skip rescheduling.
        running = false;
        handler.removeCallbacks(requestTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
