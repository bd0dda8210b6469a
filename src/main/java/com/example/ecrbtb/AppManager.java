/*
 * Process-wide singleton that keeps live activities on a stack in the order they were added.
 * Through it, code can reach the top one, close a single one, or finish them all and end the
 * process.
 */
package com.example.ecrbtb;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 管理：MyApplication 在 Activity 创建时加入、销毁时移除。
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * synchronized makes the lazy creation happen only once, even when several threads make the
     * first call at the same time.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前Activity（最后加入的）
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 移除并结束指定的Activity（已在结束中的不再调用 finish）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed before finish, so a later destroy callback that calls this
            // again finds it absent. Removing an absent element leaves the stack unchanged.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Context context) {
        // 先复制一份：finish 之后的 onActivityDestroyed 会回调 finishActivity 修改堆栈
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
        // killProcess ends this process, so no code after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
