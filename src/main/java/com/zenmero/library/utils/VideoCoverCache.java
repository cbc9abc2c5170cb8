/*
 * Supplies a cover frame for a video address through three tiers: an in-memory LruCache, then the
 * ACache disk cache, then a frame decoded with FFmpegMediaMetadataRetriever. A memory hit goes to
 * the callback at once on the caller's thread. A miss starts a new thread, and its result, or null
 * on failure, is posted to the main thread through MainHandler. The single shared instance sizes
 * its memory cache from the device memory class, which is saved to preferences on first use.
 */
package com.zenmero.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenmero.library.base.BaseApplication;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class VideoCoverCache {

    private static VideoCoverCache instance;
    private LruCache<String, Bitmap> lruCache;

    public synchronized static VideoCoverCache getInstance(){
        if(instance == null){
            instance = new VideoCoverCache();
        }
        return instance;
    }


    private VideoCoverCache(){
        // -1 is the default for a value not yet saved, so the system is asked only the first time
        // and the stored figure is reused afterwards.
        int maxMemory = PreferenceUtils.getIntPreference("system_max_memory", -1, BaseApplication.getAppContext());
        if (maxMemory == -1){
            // 表示第一次获取系统内存
            ActivityManager manager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            maxMemory = manager.getMemoryClass();
            PreferenceUtils.saveIntPreference("system_max_memory", maxMemory, BaseApplication.getAppContext());
        }
        // Turns the memory class in megabytes into a cache budget in megabytes: 16 or less gives
        // 1, up to 32 gives 3, up to 64 gives an eighth (48 gives 6) and above that a quarter (128
        // gives 32).
        if (maxMemory <= 16){
            maxMemory = 1;
        }else if (maxMemory <= 32){
            maxMemory = 3;
        }else if (maxMemory <= 64){
            maxMemory = maxMemory / 8;
        }else {
            maxMemory = maxMemory / 4;
        }
        // sizeOf counts each bitmap in bytes, so the budget is scaled from megabytes to bytes; 6
        // MB becomes 6291456.
        lruCache = new LruCache<String, Bitmap>(1024 * 1024 * maxMemory){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return ImageUtils.getBitmapSize(value);
            }
        };
    }

    public void loadFirstFrameCover(final ImageView imageView, final String url, final int defaultRes){
        if(defaultRes != 0){
            imageView.setImageResource(defaultRes);
        }
        // The view keeps the address it was given last; a cover that comes for an earlier one is
        // dropped.
        imageView.setTag(url);
        getBitmap(url, new VideoCoverCallBack() {
            @Override
            public void onFinish(String loadedUrl, Bitmap bitmap) {
                // Covers can arrive out of order, so only the one matching the latest tag is
                // applied.
                if(!loadedUrl.equals(imageView.getTag())){
                    return;
                }
                if(bitmap != null){
                    imageView.setImageBitmap(bitmap);
                }else{
                    if(defaultRes != 0)
                        imageView.setImageResource(defaultRes);
                }
            }
        });
    }

    /**
     * Each miss starts its own thread, so two calls for the same uncached address both decode it.
     * Disk and decode results are delivered on the main thread.
     */
    public void getBitmap(final String url, final VideoCoverCallBack callBack){
        Bitmap bitmap = getBitmapFromMemory(url);
        if(bitmap != null){
            if (callBack != null)
                callBack.onFinish(url, bitmap);
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The disk cache is keyed by the raw address, the memory cache by its MD5, so
                    // a disk hit is copied into memory before the callback runs.
                    final Bitmap bitmap = ACache.get(BaseApplication.getAppContext()).getAsBitmap(url);
                    if(bitmap != null){
                        cacheToMemory(url, bitmap);
                        MainHandler.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null)
                                    callBack.onFinish(url, bitmap) ;
                            }
                        });
                    }else{
                        FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                        try {
                            mmr.setDataSource(url);
                            mmr.extractMetadata("album");
                            mmr.extractMetadata("artist");
                            // The time is in microseconds, so the frame is taken about two seconds
                            // into the video.
                            final Bitmap netBitmap = mmr.getFrameAtTime(2000000, 3);
                            ACache.get(BaseApplication.getAppContext()).put(url, netBitmap);
                            // A null frame is passed along but is not stored in memory, since
                            // cacheToMemory skips null bitmaps.
                            cacheToMemory(url, netBitmap);
                            mmr.getEmbeddedPicture();
                            MainHandler.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null)
                                        callBack.onFinish(url, netBitmap) ;
                                }
                            });
                        } catch (Exception ex) {
                            // Any exception from opening or decoding the source reports null,
                            // which lets loadFirstFrameCover fall back to the default image.
                            MainHandler.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null)
                                        callBack.onFinish(url, null);
                                }
                            });
                        } finally {
                            // The retriever is released on both the success and failure paths.
                            mmr.release();
                        }
                    }
                }
            }).start();
        }
    }

    public Bitmap getBitmapFromMemory(String imageUrl) {
        // The key is the MD5 of the address, which must match the key that cacheToMemory writes.
        String key = MD5Util.getMD5(imageUrl);
        Bitmap bitmap = null;
        if (lruCache != null) {
            bitmap = lruCache.get(key);
        }
        return bitmap;
    }

    /**
     * 图片按照内存缓存
     */
    public void cacheToMemory(String imageUrl, Bitmap bitmap) {
        // An entry already present is kept rather than replaced, a null bitmap is ignored, and any
        // exception from the put is swallowed.
        String key = MD5Util.getMD5(imageUrl);
        if (lruCache != null) {
            if (lruCache.get(key) == null) {
                if (bitmap != null) {
                    try {
                        lruCache.put(key, bitmap);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * The address is passed back with the bitmap so that a receiver serving many requests can
     * match each result to its request.
     */
    public interface VideoCoverCallBack{
        void onFinish(String url, Bitmap bitmap);
    }
}
