/*
 * Receives decoded bitmaps: pool tasks call sendLoadedMessage, and memory hits call
 * handleImageLoaded.
 */
package com.zenmero.library.imageloader;

import android.graphics.Bitmap;

public interface ImageLoaderCallback {

    void sendLoadedMessage(Bitmap bitmap);

    boolean handleImageLoaded(Bitmap bitmap);
}
