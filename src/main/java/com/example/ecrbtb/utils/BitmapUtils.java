/*
 * Decodes an image file in two passes. The first reads only its bounds; the second decodes with a
 * power-of-two sample size computed from those bounds and the requested size, so large images are
 * loaded reduced.
 */
package com.example.ecrbtb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 按目标宽高采样解码本地图片，避免大图占用过多内存；解码失败返回 null
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decodeFile fills only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second call would again return bounds only.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 计算采样率：取不小于目标宽高的最大 2 的幂
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A non-positive requested width or height disables down-sampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both halved sides, divided by the factor, still reach the request, so
            // decoded sides stay at least the requested size. For a 4000x3000 image and 1280x1280,
            // factor 1 passes (2000 and 1500 both reach 1280), factor 2 fails (750), result 2,
            // decoded 2000x1500.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
