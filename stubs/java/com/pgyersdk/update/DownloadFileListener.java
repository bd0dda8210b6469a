/** Stand-in for the Pgyer SDK's APK download listener (not served by any registry). */
package com.pgyersdk.update;

import android.net.Uri;

public interface DownloadFileListener {
    void downloadFailed();

    void downloadSuccessful(Uri uri);

    void onProgressUpdate(Integer... values);
}
