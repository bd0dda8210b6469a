/*
 * Turns a local image file into a Base64 JPEG string: decode it down-sampled via
 * BitmapUtils.decodeFile, compress to JPEG, encode, and always recycle the bitmap.
 */
package com.example.ecrbtb.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字符串互转
 */
public class BitmapAndStringUtils {

    /** 上传图片的最大边长 */
    private static final int MAX_SIDE = 1280;

    private BitmapAndStringUtils() {
    }

    /**
     * 将本地图片压缩（最大边约 1280，JPEG 80）后转为 Base64 字符串；失败返回 null
     */
    public static String imgToBase64(String imgPath) {
        // Down-sampling is by powers of two, so a side can stay above 1280; a 3000-pixel side
        // decodes to 1500.
        Bitmap bitmap = BitmapUtils.decodeFile(imgPath, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // NO_WRAP keeps the output on one line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            // Recycling in finally frees the pixels even if compress or encoding throws.
            bitmap.recycle();
        }
    }
}
