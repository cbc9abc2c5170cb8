/*
 * Main-thread handler for a single ImageView; only the view is kept from the constructor's
 * arguments, and the context and URL are ignored.
 */
package com.zenmero.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap in the view, on the main thread.
 */
public class ImageViewLoaderHandler extends ImageLoaderHandler {
    private ImageView mImageView;

    public ImageViewLoaderHandler(Context context, ImageView imageView, String imgUrl) {
        mImageView = imageView;
    }

    @Override
    public boolean handleImageLoaded(Bitmap bitmap) {
        // A null bitmap leaves the view's current image in place and returns false.
        if (bitmap == null) {
            return false;
        }
        mImageView.setImageBitmap(bitmap);
        return true;
    }
}
