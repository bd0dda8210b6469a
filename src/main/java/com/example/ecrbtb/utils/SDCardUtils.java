/*
 * Finds the app's download directory, preferring app-specific external storage and falling back to
 * internal storage, and creates it when it is absent.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class SDCardUtils {

    private SDCardUtils() {
    }

    /**
     * 应用的下载目录（外部存储可用时为应用专属的 Download 目录，否则为内部 files/download），不存在时创建
     */
    public static String getDownFilePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // This can return null even when storage is mounted; that case takes the internal
            // fallback below.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        // The path is returned whether or not the directory already existed.
        return dir.getAbsolutePath();
    }
}
