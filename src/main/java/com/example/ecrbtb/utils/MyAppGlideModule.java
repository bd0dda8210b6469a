/*
 * Configures Glide for the whole app. The annotation makes Glide generate GlideApp, and this
 * module limits the in-memory resource cache.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的Glide配置，用于生成GlideApp
 */

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置Glide内存缓存大小 10M
        int memoryCacheSizeBytes = 1024*1024*10; // 10MB
        // 1024*1024*10 = 10,485,760 bytes for the LRU memory cache.
        builder.setMemoryCache (new LruResourceCache (memoryCacheSizeBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off scanning the manifest for older-style Glide modules.
        return false;
    }

}
