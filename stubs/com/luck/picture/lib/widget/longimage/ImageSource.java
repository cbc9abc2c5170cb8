// Stand-in for PictureSelector 2.x's long-image ImageSource (not served by Maven Central):
// the bitmap a SubsamplingScaleImageView shows.
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {
    private final Bitmap mBitmap;

    private ImageSource(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * This stub takes bitmaps only, while the library also loads uris, assets and resources.
     */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
