/*
 * Adapts the banner library's image loader to Universal Image Loader, casting each banner item to
 * a String path and displaying it with the application's shared options.
 */
package com.mg.djy.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mg.djy.MyApplication;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader
                .getInstance()
                .displayImage((String)path,imageView, MyApplication.options);
    }
}
