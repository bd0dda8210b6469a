/*
 * Adapts the image picker's ImageLoader to the generated GlideApp, center-cropping and showing
 * load_default_img while loading, on error and for a null path.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.example.ecrbtb.R;
import com.jaiky.imagespickers.ImageLoader;

public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {

        GlideApp.with(context).load(path).error(R.mipmap.load_default_img)
                .placeholder(R.mipmap.load_default_img)
                .fallback(R.mipmap.load_default_img)
                .centerCrop()
                .into(imageView);
    }

}
