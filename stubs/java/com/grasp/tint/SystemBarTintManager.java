/** Stand-in for com.grasp.tint.SystemBarTintManager (not served by any registry): hands on to the served com.readystatesoftware.systembartint.SystemBarTintManager, which has the same API. */
package com.grasp.tint;

import android.app.Activity;

public class SystemBarTintManager {
    private final com.readystatesoftware.systembartint.SystemBarTintManager mDelegate;

    public SystemBarTintManager(Activity activity) {
        mDelegate = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mDelegate.setStatusBarTintEnabled(enabled);
    }

    public void setStatusBarTintResource(int res) {
        mDelegate.setStatusBarTintResource(res);
    }
}
