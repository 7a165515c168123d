/*
 * Loads an image from its URL into an ImageView with Universal Image Loader, set up on first use.
 */
package com.calvolor.workforce.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageUtil {

    public static void setImage(Context context, String url, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        loader.displayImage(url, imageView);
    }
}
