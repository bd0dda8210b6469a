/*
 * Builds the voice-recording directory under external storage, creates it on first use, and
 * returns its path with a trailing slash.
 */
package cn.jalsavel.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileUtil {

    /**
     * 录音文件的本地目录(以 / 结尾)，不存在时创建
     */
    public static String getVideoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ksSdk/voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
