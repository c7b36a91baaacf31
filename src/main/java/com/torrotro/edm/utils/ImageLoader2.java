package com.torrotro.edm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Picture loading through universal-image-loader (set up in BaseApplication).
 */
public class ImageLoader2 {

    /** Loads the picture at url into view in the background. */
    public static void display(Context context, ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
