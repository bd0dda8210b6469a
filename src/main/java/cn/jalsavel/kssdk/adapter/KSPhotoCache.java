/*
 * Keeps one shared, eagerly created cache that maps non-empty string keys to bitmaps held by soft
 * references, so the garbage collector may clear them under memory pressure.
 */
package cn.jalsavel.kssdk.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 功能：客服SDK图片缓存类
 */
public class KSPhotoCache {

    private static KSPhotoCache instance = new KSPhotoCache();
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<>();

    private KSPhotoCache() {

    }

    /**
     * 获取KSPhotoCache实例
     */
    public static KSPhotoCache getInstance() {
        return instance;
    }

    /**
     * 根据key存放一个Bitmap
     */
    public void put(String key, Bitmap bm) {
        if(!TextUtils.isEmpty(key) && bm != null){
            imageCache.put(key, new SoftReference<>(bm));
        }
    }

    /**
     * 根据key获取一个Bitmap
     */
    public Bitmap get(String key) {
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(key) && imageCache.containsKey(key)){
            SoftReference<Bitmap> reference = imageCache.get(key);
            // The reference may already be cleared, so a stored key can still return null; an
            // empty or unknown key also yields null.
            bitmap = reference.get();
        }
        return bitmap;
    }
}
