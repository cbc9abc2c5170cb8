/*
 * Static entry point that queues image loads onto a shared fixed-size thread pool backed by the
 * ImageCache singleton. Every public start overload passes its work to one of three private
 * synchronized start methods. Each of these skips a null URL, calls initialize so the pool and
 * cache exist, then hands an ImageLoaderTask or PaperImageLoaderTask to the pool. Both static
 * fields are shared by all callers and guarded by the class lock, since every method that touches
 * them is static synchronized. clearLoadImagesTask and stopLoadAllImages tear the pool down, and
 * the next start rebuilds it through initialize.
 */
package com.zenmero.library.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.zenmero.library.utils.ImageCache;
import com.zenmero.library.utils.ImageUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {

    /**
     * Null until initialize runs, and null again after clearLoadImagesTask, which is why each
     * private start calls initialize first.
     */
    private static ThreadPoolExecutor        imageLoadExecutor;
    private static ImageCache                imageCache;

    /**
     * Repeated calls change nothing once both fields are set. The pool is sized to the processor
     * count, so on a 4-core device four images load in parallel and further tasks wait in the
     * pool's queue.
     */
    public static synchronized void initialize(Context context) {
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(context);
        }
        if (imageLoadExecutor == null) {
            int cpuNums = Runtime.getRuntime().availableProcessors();
            imageLoadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(cpuNums);
        }
    }

    public static void start(Context context, String imgUrl) {
        // Fire-and-forget load: with a null callback the task only writes the downloaded file into
        // the cache and notifies no one.
        start(context, imgUrl, null, false, -1, -1);
    }

    public static void start(Context context, String imgUrl, String newsId) {
        // Uses the PaperImageLoaderTask constructor without a callback or image id, so the file is
        // stored but nobody is told.
        start(context, imgUrl, new PaperImageLoaderTask(context, imgUrl, newsId, false, -1, -1));
    }

    public static void start(Context context, String imageId, String imgUrl, String newsId,
            boolean isOnlyCache, ImageUtils.ImageCallback2 callback) {
        start(context, imgUrl,
              new PaperImageLoaderTask(context, imageId, imgUrl, newsId, isOnlyCache, -1, -1,
                                       callback));
    }

    public static void start(Context context, String imgUrl, ImageUtils.ImageCallback callBack) {
        start(context, imgUrl, new ImageViewCallBackLoader(context, imgUrl, callBack), false, -1,
              -1);
    }

    public static void start(Context context, String imgUrl, ImageView imageView) {
        start(context, imgUrl, new ImageViewLoaderHandler(context, imageView, imgUrl), false, -1,
              -1);
    }

    public static void start(Context context, String imgUrl, ImageView imageView, int reqWidth,
            int reqHeight) {
        start(context, imgUrl, new ImageViewLoaderHandler(context, imageView, imgUrl), false,
              reqWidth, reqHeight);
    }

    public static void startFromCacheOnly(Context context, String imgUrl, ImageView imageView) {
        start(context, imgUrl, new ImageViewLoaderHandler(context, imageView, imgUrl), true, -1, -1);
    }

    public static void startFromCacheOnly(Context context, String imgUrl, ImageLoaderCallback listener) {
        start(context, imgUrl, listener, true, -1, -1);
    }

    public static void start(Context context, String imgUrl, ImageLoaderCallback listener) {
        start(context, imgUrl, listener, false, -1, -1);
    }
    
    public static void start(Context context, String imgUrl, ImageLoaderCallback listener,int reqWidth,int reqHeight) {
        start(context, imgUrl, listener, false, reqWidth, reqHeight);
    }

    private static synchronized void start(Context context, String imgUrl, ImageLoaderHandler listener,
            boolean cacheOnly) {
        if (imgUrl == null) {
            return;
        }
        initialize(context);
        // A memory hit is delivered at once on the calling thread through handleImageLoaded,
        // skipping both the pool and the sendLoadedMessage path.
        if (imageCache.containsBitmapInMemory(imgUrl)) {
            if (listener != null) {
                listener.handleImageLoaded(imageCache.getBitmap(imgUrl, true));
            }
        } else {
            try {
                imageLoadExecutor.execute(new ImageLoaderTask(context, imgUrl, listener, cacheOnly,
                                                              -1, -1));
            } catch (RejectedExecutionException e) {
                // A rejected task is only logged, so the listener never receives any result for
                // this URL.
                e.printStackTrace();
            }
        }
    }

    private static synchronized void start(Context context, String imgUrl,
            ImageLoaderCallback listener, boolean cacheOnly, int reqWidth, int reqHeight) {
        if (imgUrl == null) {
            return;
        }
        initialize(context);
        try {
            imageLoadExecutor.execute(new ImageLoaderTask(context, imgUrl, listener, cacheOnly,
                                                          reqWidth, reqHeight));
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    private static synchronized void start(Context context, String imgUrl,
            PaperImageLoaderTask task) {
        if (imgUrl == null) {
            return;
        }
        initialize(context);
        try {
            imageLoadExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void clearLoadImagesTask() {
        if (null != imageLoadExecutor) {
            // shutdownNow interrupts running loads and discards queued ones. Clearing the field
            // lets the next start create a fresh pool.
            imageLoadExecutor.shutdownNow();
            imageLoadExecutor = null;
        }
    }

    public static synchronized void stopLoadAllImages() {
        clearLoadImagesTask();
        if (null != imageCache) {
            // Unlike clearLoadImagesTask, this also empties the in-memory bitmaps, but the cache
            // instance itself is kept.
            imageCache.clearMemory();
        }
    }
}
