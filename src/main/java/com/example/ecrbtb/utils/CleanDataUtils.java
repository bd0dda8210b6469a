/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. Both walk the tree recursively: getFolderSize sums file lengths,
 * and deleteChildren removes every entry below a directory. It does so through deleteFile, which
 * recurses back into deleteChildren for subdirectories, so the cache directories themselves
 * survive. getFormatSize turns a byte count into short text with two decimals.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存目录的统计与清理
 */
public class CleanDataUtils {

    private CleanDataUtils() {
    }

    /**
     * 内部与外部缓存目录的总大小（字节）
     */
    public static long getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only when storage is mounted; a null directory still adds
        // 0 in getFolderSize.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    /**
     * 清空内部与外部缓存目录（保留目录本身）
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    /**
     * 删除文件或整个目录（含目录本身），null 时不做处理
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // A directory must be emptied before delete() can remove it. The result reflects only
            // whether this top entry was deleted, not every child.
            deleteChildren(file);
        }
        return file.delete();
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error or denied access; that directory is then skipped
        // rather than failing.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化字节数，如 0K、12.50KB、3.20MB
     */
    public static String getFormatSize(double size) {
        // Units step by 1024 and anything under 1 KB reads 0K; 1023 bytes gives 0K and 1536 bytes
        // gives 1.50KB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        // Values of 1024 GB or more stay in TB, with no larger unit.
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Going through Double.toString rounds the printed digits, and toPlainString avoids
        // exponent notation; 3.456 becomes 3.46.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
