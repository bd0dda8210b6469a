/*
 * Reads a whole asset file into a UTF-8 string, or lists the entry names in an asset folder, both
 * through the Context's AssetManager. I/O failures are printed and turned into a null return
 * instead of being thrown, so callers must check for null.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 目录下的文件
 */
public class AssetsReader {

    private AssetsReader() {
    }

    /**
     * 以 UTF-8 读取 assets 中的文本文件，读取失败返回 null
     */
    public static String getAssetsJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1. The bytes are decoded only once at the
            // end, so a multi-byte UTF-8 character split across two chunks still decodes
            // correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null when open fails, so only a stream that was actually opened gets
            // closed. A failure while closing is printed and does not change the value already
            // being returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 列出 assets 中某目录下的文件名，失败返回 null
     */
    public static String[] getAssetsFiles(Context context, String dirName) {
        try {
            // A null return marks a failed listing.
            return context.getAssets().list(dirName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
