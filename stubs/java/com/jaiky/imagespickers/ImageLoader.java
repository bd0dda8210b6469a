/** Stand-in for Android-ImagesPickers' ImageLoader (not served by any registry): the app's image loader the picker uses to show thumbnails; Serializable so it travels in the picker's Intent. */
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
