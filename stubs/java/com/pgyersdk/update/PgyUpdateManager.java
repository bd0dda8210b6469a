/**
 * Stand-in for the Pgyer SDK's update manager (not served by any registry): there is no update
 * server here, so register() reports onNoUpdateAvailable to the listener on the main thread, and
 * no APK is ever downloaded.
 */
package com.pgyersdk.update;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** No download ever completes here, so there is no APK to install. */
    public static void installApk(Uri uri) {
    }

    /** Drops a pending update-check answer, so it does not reach a closed screen. */
    public static void unRegister() {
        sHandler.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        private UpdateManagerListener mUpdateListener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            mUpdateListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            return this;
        }

        /** Starts the check: answers "no update" on the main thread. */
        public void register() {
            final UpdateManagerListener listener = mUpdateListener;
            if (listener == null) {
                return;
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoUpdateAvailable();
                }
            });
        }
    }
}
