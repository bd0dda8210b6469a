/** Stand-in for Android-ImagesPickers' ImageConfig (not served by any registry): the picker's options (loader, colours, request code, camera cell, single/multi select and limit), made with Builder. */
package com.jaiky.imagespickers;

import android.graphics.Color;

import java.io.Serializable;

public class ImageConfig implements Serializable {
    final ImageLoader loader;
    final int steepToolBarColor;
    final int titleBgColor;
    final int titleSubmitTextColor;
    final int titleTextColor;
    final int requestCode;
    final boolean showCamera;
    final boolean multiSelect;
    final int maxSize;

    private ImageConfig(Builder builder) {
        loader = builder.loader;
        steepToolBarColor = builder.steepToolBarColor;
        titleBgColor = builder.titleBgColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        titleTextColor = builder.titleTextColor;
        requestCode = builder.requestCode;
        showCamera = builder.showCamera;
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int steepToolBarColor = Color.BLACK;
        private int titleBgColor = Color.BLACK;
        private int titleSubmitTextColor = Color.WHITE;
        private int titleTextColor = Color.WHITE;
        private int requestCode = 1002;
        private boolean showCamera = false;
        /** 默认多选 */
        private boolean multiSelect = true;
        private int maxSize = 9;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        /** 状态栏颜色 (Android 5.0+) */
        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        /** Request code the picker is started with; the result comes back to onActivityResult under it. */
        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** 开启拍照 */
        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        /** 单选: a tap on an image returns it at once. */
        public Builder singleSelect() {
            multiSelect = false;
            return this;
        }

        /** 多选, at most maxSize images. */
        public Builder mutiSelectMaxSize(int maxSize) {
            multiSelect = true;
            this.maxSize = maxSize;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
