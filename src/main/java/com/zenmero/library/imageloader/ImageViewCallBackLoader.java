/*
 * Main-thread handler that forwards bitmaps to one ImageCallback; the context and URL given to the
 * constructor are not kept.
 */
package com.zenmero.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenmero.library.utils.ImageUtils;

/**
 * Hands the loaded bitmap to an ImageUtils.ImageCallback on the main thread, with source type 1
 * (loaded, not from memory) and the bitmap's width.
 */
public class ImageViewCallBackLoader extends ImageLoaderHandler {
    private ImageUtils.ImageCallback mCallback;

    public ImageViewCallBackLoader(Context context, String imgUrl, ImageUtils.ImageCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean handleImageLoaded(Bitmap bitmap) {
        // A null callback or null bitmap returns false and calls nothing.
        if (mCallback == null || bitmap == null) {
            return false;
        }
        mCallback.imageLoaded(bitmap, 1, bitmap.getWidth());
        return true;
    }
}
