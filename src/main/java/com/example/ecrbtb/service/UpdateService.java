/*
 * Runs the app's self-update as a started service. One path asks MainBiz for version info and
 * shows a confirm dialog over the current activity. Another path takes a given AppUpdateResponse
 * straight to that dialog. Confirming starts a DownloadThread whose callbacks drive one progress
 * notification; on success they launch the system installer for the APK and stop the service. The
 * static helpers build the action intents that onStartCommand dispatches, and the isDownloading
 * flag is shared by every path to block new checks, dialogs and downloads while a download runs.
 */
package com.example.ecrbtb.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.AppUpdateResponse;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownloadThread;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    // Update Actions
    private static final String ACTION_STRAT_UPDATE = "com.example.ecrbtb.service.action.STRAT_UPDATE";
    private static final String ACTION_STRATCHECK_UPDATE = "com.example.ecrbtb.service.action.STRATCHECK_UPDATE";
    private static final String ACTION_DOWNLOAD_UPDATE = "com.example.ecrbtb.service.action.DOWNLOAD_UPDATE";
    private static final String ACTION_DOWNLOAD_CANCEL = "com.example.ecrbtb.service.action.DOWNLOAD_CANCEL";

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_DATA = "extra_data";

    private NotificationManager manager;
    private RemoteViews views;
    /**
     * One id is shared by every notify and cancel call, so each progress update replaces the
     * previous notification instead of stacking a new one.
     */
    private final static int NOTIFY_ID = 100;
    private Notification notification;
    /**
     * Kept so that both the cancel action and onDestroy can set the cancel flag on a running
     * download; actionDownload replaces it with a new thread each time.
     */
    private DownloadThread downloadThread;
    private boolean isDownloading = false;// 是否正在下载更新
    private Context mContext;
    private SharedPreferences prefer;
    private UserBiz userBiz;
    private MainBiz mainBiz;

    /**
     * A null response sends no intent at all; otherwise the response travels as a Parcelable extra
     * and onStartCommand reads it back.
     */
    public static void startUpdateService(Context context, AppUpdateResponse response) {
        if (response != null) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(ACTION_STRAT_UPDATE);
            intent.putExtra(EXTRA_DATA, response);
            context.startService(intent);
        }
    }

    public static void startCheckUpdateService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_STRATCHECK_UPDATE);
        context.startService(intent);
    }

    /**
     * Empty or null URLs never reach the service, and handleDownloadUpdate checks again with
     * TextUtils for intents that arrive by other routes.
     */
    public static void startDownloadUpdateService(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(ACTION_DOWNLOAD_UPDATE);
            intent.putExtra(EXTRA_URL, url);
            context.startService(intent);
        }
    }

    public static void startDownloadCancelService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_CANCEL);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        userBiz = UserBiz.getInstance(mContext);
        mainBiz = MainBiz.getInstance(mContext);
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The RemoteViews must exist before either init method runs, since both write into views
        // and attach it as notification.contentView.
        views = new RemoteViews(getPackageName(), R.layout.view_download_notify);
        // Android 8.0 and above need a notification channel, so the builder-based path is taken
        // there; older versions fill in a bare Notification directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotificationForHightVersion();
        } else {
            initNotificationForLowVersion();
        }
    }

    /**
     * Dispatches each action to its handler on the main thread. Returning START_REDELIVER_INTENT
     * makes the system deliver the last intent again if the process is killed before stopSelf, so
     * a pending check or download request is replayed.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_STRAT_UPDATE:
                    handleStartUpdate((AppUpdateResponse) intent.getParcelableExtra(EXTRA_DATA));
                    break;
                case ACTION_STRATCHECK_UPDATE:
                    handleStartCheckUpdate();
                    break;
                case ACTION_DOWNLOAD_UPDATE:
                    //下载更新
                    handleDownloadUpdate(intent.getStringExtra(EXTRA_URL));
                    break;
                case ACTION_DOWNLOAD_CANCEL:
                    //取消下载更新
                    handleDownloadCancel();
                    break;
            }
        }
        return START_REDELIVER_INTENT;
    }

    private void handleStartUpdate(AppUpdateResponse response) {
        // Skipped while a download runs so a second dialog can't start a parallel download;
        // UpdateMode 1 is passed on as the forced-update flag.
        if (!isDownloading && response != null) {
            showUpdateDialog(response.UpdateMode == 1, response.Version, response.Url, response.Remark);
        }
    }

    // 启动检查更新
    private void handleStartCheckUpdate() {
        if (isDownloading) {
            return;
        }
        startCheckUpdate();
    }

    private void handleDownloadUpdate(String downloadUrl) {
        if (isDownloading || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        actionDownload(downloadUrl);
    }

    private void handleDownloadCancel() {
        // The flag is cleared first so later requests are accepted again. The notification is
        // removed, the thread only gets its cancel flag set rather than being interrupted, and the
        // service stops.
        isDownloading = false;
        manager.cancel(NOTIFY_ID);
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.setCancelDownload(true);
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 检查更新
     */
    private void startCheckUpdate() {
        // Only a non-null response leads to a dialog; errors are just logged, so a failed check
        // stays invisible to the user.
        mainBiz.checkUpdate(new MyResponseListener<AppUpdateResponse>() {
            @Override
            public void onResponse(final AppUpdateResponse appUpdateResponse) {
                if (appUpdateResponse != null) {
                    // 回调在网络线程，弹窗须在主线程创建
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(appUpdateResponse.UpdateMode == 1, appUpdateResponse.Version, appUpdateResponse.Url, appUpdateResponse.Remark);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, StringUtils.isEmpty(msg) ? "版本更新失败" : msg);
            }
        });
    }

    /**
     * Runs the check through the Pgyer SDK instead, with forced prompting, retry after failure and
     * deletion of old APKs before checking. An available update reuses showUpdateDialog with the
     * SDK's force flag, and a finished SDK download is handed to PgyUpdateManager.installApk;
     * onDestroy unregisters this listener.
     */
    private void startPgyUpdate() {
        new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制提示更新
                .setUserCanRetry(true)         //失败后是否提示重新下载
                .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        Log.d(TAG, "NoUpdate");
                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(appBean.isShouldForceToUpdate(), appBean.getVersionName(), appBean.getDownloadURL(), appBean.getReleaseNote());
                            }
                        });
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                    }
                })
                .setDownloadFileListener(new DownloadFileListener() {
                    @Override
                    public void downloadFailed() {
                    }

                    @Override
                    public void downloadSuccessful(Uri uri) {
                        PgyUpdateManager.installApk(uri);
                    }

                    @Override
                    public void onProgressUpdate(Integer... integers) {
                    }
                })
                .register();
    }

    /**
     * 下载新版本
     *
     * @param downloadUrl //下载地址
     */
    private void actionDownload(final String downloadUrl) {
        // isDownloading turns true only once the thread reports onStart. Both end paths, error and
        // success, clear it and call stopSelf, so the service lives only as long as one download.
        downloadThread = new DownloadThread(mContext, downloadUrl, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                isDownloading = true;
                notifyUser(0, 0);
            }

            @Override
            public void onProgress(int currentLength) {
                super.onProgress(currentLength);
                // currentLength goes straight into notifyUser as the percentage, and notifyUser
                // draws the bar against a max of 100, so values are read as 0..100.
                notifyUser(0, currentLength);
            }

            @Override
            public void onError(Throwable ex) {
                isDownloading = false;
                // Mode -1 leaves the bar where it was, changes the text and makes the notification
                // swipe-dismissable.
                notifyUser(-1, 0);
                stopSelf();
            }

            @Override
            public void onSucess(String path, long apkSize) {
                isDownloading = false;
                // Mode 1 cancels the notification instead of leaving it at 100%. Clearing the
                // stored ignored version means it no longer suppresses later optional prompts.
                notifyUser(1, 100);
                userBiz.removeIgnoredVersion();
                installApk(path);
                stopSelf();
            }
        });
        downloadThread.start();
    }

    /**
     * 是否更新版本
     *
     * @param isForceUpdate 是否强制更新
     * @param versionName   新版本名称
     * @param downloadUrl   下载地址
     * @param updateContent 更新内容
     */
    private void showUpdateDialog(boolean isForceUpdate, final String versionName, final String downloadUrl, final String updateContent) {
        // A forced update always shows a one-button dialog that back presses and outside taps
        // can't dismiss, so the only way out is to download. An optional update is skipped when
        // versionName equals the stored ignored version; otherwise a two-button dialog offers
        // ignore or download. A release note over 60 characters is cut: a 75-character note shows
        // its first 60 characters followed by "...".
        if (isForceUpdate) {
            // 强制更新
            final MaterialDialog dialog = new MaterialDialog(AppManager.getAppManager().currentActivity());
            dialog.btnNum(1)
                    .title("版本更新")
                    .content("发现新版本V" + versionName + "，你要更新到最新版本吗?" + (TextUtils.isEmpty(updateContent) ? "" : "\n更新内容：" + (updateContent.length() > 60 ? updateContent.substring(0, 60) + "..." : updateContent)))
                    .btnText("立即更新")
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomInExit())
                    .setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // Goes back through handleDownloadUpdate so the isDownloading and empty-URL
                    // checks still apply.
                    handleDownloadUpdate(downloadUrl);
                }
            });
            dialog.show();
        } else {
            // 忽略更新
            if (TextUtils.equals(userBiz.getIgnoredVersion(), versionName)) {
                return;
            } else {
                final MaterialDialog dialog = new MaterialDialog(AppManager.getAppManager().currentActivity());
                dialog.btnNum(2)
                        .title("版本更新")
                        .content("发现新版本V" + versionName + "，你要更新到最新版本吗?" + (TextUtils.isEmpty(updateContent) ? "" : "\n更新内容：" + (updateContent.length() > 60 ? updateContent.substring(0, 60) + "..." : updateContent)))
                        .btnText("忽略更新", "立即更新")
                        .showAnim(new ZoomInEnter())
                        .dismissAnim(new ZoomInExit())
                        .setCanceledOnTouchOutside(true);
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Only the left button records the version. Dismissing by an outside tap
                        // stores nothing, so the same prompt returns on the next check.
                        userBiz.setIgnoredVersion(versionName);
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        handleDownloadUpdate(downloadUrl);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 更新下载通知栏状态
     *
     * @param mode     0正常下载状态，1下载完成，-1失败
     * @param progress 进度
     */
    private void notifyUser(int mode, int progress) {
        // Mode 0, and any other value, updates the percent text and the bar. RemoteViews edits
        // appear only when the notification is posted again, so every mode except 1 re-posts it
        // under NOTIFY_ID, and mode 1 cancels it instead.
        switch (mode) {
            case 1:
                views.setTextViewText(R.id.tv_progress, "下载完成");
                views.setProgressBar(R.id.notify_updata_progress, 100, 100, false);
                break;
            case -1:
                views.setTextViewText(R.id.tv_progress, "下载失败");
                // This replaces the FLAG_NO_CLEAR set at init, so the user can clear a failed
                // download's notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                break;
            default:
                views.setTextViewText(R.id.tv_progress, progress + "%");
                views.setProgressBar(R.id.notify_updata_progress, 100, progress, false);
                break;
        }
        if (mode == 1) {
            manager.cancel(NOTIFY_ID);
        } else {
            manager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * 初始化下载通知栏（8.0之前）
     */
    private void initNotificationForLowVersion() {
        notification = new Notification();
        notification.defaults = Notification.DEFAULT_ALL;
        // FLAG_NO_CLEAR keeps the progress notification from being swiped away while a download is
        // running.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.when = System.currentTimeMillis();
        String name = mContext.getResources().getString(R.string.app_name);
        notification.tickerText = name + "正在下载";
        notification.icon = R.mipmap.icon;

        // 设置RemoteViews内容
        views.setImageViewResource(R.id.notify_icon_iv, notification.icon);
        views.setTextViewText(R.id.tv_update, name + "正在下载");

        // 下载取消按钮
        Intent intent = new Intent(getApplicationContext(), UpdateService.class).setAction(ACTION_DOWNLOAD_CANCEL);

        // A tap anywhere on the custom layout sends ACTION_DOWNLOAD_CANCEL back to this service;
        // request code 200 with FLAG_UPDATE_CURRENT keeps one matching PendingIntent across
        // service instances.
        PendingIntent mPendingIntent = PendingIntent.getService(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.notify_layout, mPendingIntent);
        notification.contentView = views;
    }

    /**
     * 初始化下载通知栏（8.0及之后）
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void initNotificationForHightVersion() {
        String name = mContext.getResources().getString(R.string.app_name);

        // 下载取消按钮
        Intent intent = new Intent(getApplicationContext(), UpdateService.class).setAction(ACTION_DOWNLOAD_CANCEL);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The content intent is the same cancel PendingIntent, so tapping the notification body
        // also cancels the download.
        Notification.Builder builder =
                new Notification.Builder(getApplicationContext())
                        // 设置通知栏标题
                        .setContentTitle("下载中")
                        // 设置通知栏显示内容
                        .setContentText(name + "正在下载")
                        // 设置通知时间
                        .setWhen(System.currentTimeMillis())
                        // 设置小图标
                        .setSmallIcon(R.mipmap.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.icon))
                        .setVibrate(new long[]{0, 500, 1000, 1500})
                        // 设置通知栏点击意图
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setDefaults(Notification.DEFAULT_ALL)
                        // 通道ID不同，那么最终的通知效果不同
                        .setChannelId(getApplicationContext().getPackageName());

        // The channel id is the package name, the same value given to setChannelId above; on 8.0
        // and above the channel has to be registered before any notify call with that id.
        NotificationChannel channel = new NotificationChannel(getApplicationContext().getPackageName(), name + "正在下载",
                NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);

        notification = builder.build();
        // This overwrites whatever flags the builder set, so the only flag left is FLAG_NO_CLEAR
        // and the notification can't be swiped away mid-download.
        notification.flags = Notification.FLAG_NO_CLEAR;

        // 设置RemoteViews内容
        views.setImageViewResource(R.id.notify_icon_iv, notification.icon);
        views.setTextViewText(R.id.tv_update, name + "正在下载");

        views.setOnClickPendingIntent(R.id.notify_layout, pendingIntent);
        // Setting contentView swaps the builder's standard title and text layout for the custom
        // progress layout.
        notification.contentView = views;
    }

    /**
     * 安装新版本
     *
     * @param file 安装包路径
     */
    private void installApk(String file) {
        // With a missing context or an empty path, nothing is launched.
        if (mContext == null || TextUtils.isEmpty(file)) {
            return;
        }

        //下载的apk完整路径
        File apkFile = new File(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.v(TAG, "7.0以上，正在安装apk...");
            uri = FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName() + ".FileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is required because the activity is started from a service context, which
            // has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Log.v(TAG, "7.0以下，正在安装apk...");
            uri = Uri.fromFile(apkFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Whenever the service ends, including after stopSelf from a download callback, this stops any
     * running download and unregisters the Pgyer listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.setCancelDownload(true);
        }
        PgyUpdateManager.unRegister();
    }
}
