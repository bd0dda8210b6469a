/** Stand-in for the Qiyu customer-service SDK's notification settings (not served by any registry): the activity a notification opens. */
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
}
