/*
 * Background job that turns one URL into a Bitmap and hands it to an ImageLoaderCallback. It tries
 * the ImageCache first. If that misses, it downloads the image into the cache's file for that URL
 * and decodes it, unless cacheOnly is set or the device is offline. The requested width and height
 * choose between sampled and full-size decoding in both steps.
 */
package com.zenmero.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zenmero.library.utils.ImageCache;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.NetWorkUtils;

import java.io.File;

public class ImageLoaderTask implements Runnable {

    private boolean         cacheOnly;
    public ImageLoaderCallback callback;
    /**
     * A value of -1 in either dimension means no size was requested, and the image is decoded at
     * full size.
     */
    public int               imageWidth   = -1;
    public int               imageHeight  = -1;
    public String            imgUrl;
    private ImageCache       imageCache;
    private Context          context;

    public ImageLoaderTask(Context context, String imageUrl, ImageLoaderCallback callback,
            boolean cacheOnly, int reqWidth, int reqHeight) {
        this.imgUrl = imageUrl;
        this.callback = callback;
        this.cacheOnly = cacheOnly;
        this.imageWidth = reqWidth;
        this.imageHeight = reqHeight;
        this.context = context;
        imageCache = ImageCache.getInstance(context);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Bitmap bitmap = null;
        // Both dimensions must be set for a sampled lookup. For example, 200 by -1 falls through
        // to the full-size disk read.
        if (imageWidth != -1 && imageHeight != -1) {
            if (imageCache != null) {
                bitmap = imageCache.getBitmapFromCache(imgUrl, imageWidth, imageHeight);
            }
        } else {
            if (imageCache != null) {
                bitmap = imageCache.getBitmapFromDisk(imgUrl);
            }
        }
        if (bitmap == null && !cacheOnly && NetWorkUtils.isNetConnected(context)) {
            bitmap = downloadBitmapFromNet(imgUrl);
        }
        // A miss or a failed download ends silently, because the callback is only invoked with a
        // non-null bitmap.
        if (callback != null && bitmap != null) {
            callback.sendLoadedMessage(bitmap);
        }
        // Dropping these references makes the task single-use. A second run would find imageCache
        // null and produce nothing.
        callback = null;
        imageCache = null;
    }

    public Bitmap downloadBitmapFromNet(String imgUrl) {
        if (imageCache != null) {
            // The download is written to the file the cache associates with this URL, and the
            // bitmap is then decoded from that file.
            File aimfile = imageCache.getFileForKey(imgUrl);
            boolean isSuccess = ImageManager.download(imgUrl, aimfile);
            Log.i("downloadBitmapFromNet","ImageLoader ImageLoaderTask isSuccess="+isSuccess+",imageWidth="+imageWidth+",imageHeight="+imageHeight);
            if (isSuccess) {
                Bitmap bitmap = null;
                if (imageWidth != -1 && imageHeight != -1) {
                    bitmap = ImageUtils.decodeSampledBitmapFromFile(aimfile.getPath(), imageWidth,
                                                                    imageHeight);
                } else {
                    bitmap = ImageUtils.readImageFromFile(context, aimfile);
                }
                return bitmap;
            }
        }
        return null;
    }
}
