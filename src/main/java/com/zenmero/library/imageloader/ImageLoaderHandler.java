/*
 * A Handler bound to the main looper, so sendLoadedMessage can be called from any thread: it wraps
 * the bitmap in a message with what 0, and handleMessage passes each message's obj to the
 * subclass's handleImageLoaded.
 */
package com.zenmero.library.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes a bitmap loaded on a pool thread over to the main thread, where handleImageLoaded gets it.
 */
public abstract class ImageLoaderHandler extends Handler implements ImageLoaderCallback {

    public ImageLoaderHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void sendLoadedMessage(Bitmap bitmap) {
        sendMessage(obtainMessage(0, bitmap));
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is treated as a loaded bitmap whatever its what value; a null bitmap
        // arrives as null.
        handleImageLoaded((Bitmap) msg.obj);
    }
}
