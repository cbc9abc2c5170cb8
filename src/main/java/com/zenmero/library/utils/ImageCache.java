/*
 * Singleton built on the first caller's application context. Memory lookups never touch disk;
 * getBitmap and getBitmapFromDisk fill memory from full-size files, and getBitmapFromCache fills
 * it from scaled-down ones, so whichever read comes first for a URL decides the size memory keeps.
 * This class only names and reads the disk files and never writes them.
 */
package com.zenmero.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Two-level image cache keyed by URL: bitmaps in memory (an eighth of the heap) and downloaded
 * files on disk, named by the URL's MD5.
 */
public class ImageCache {
    private static ImageCache instance;

    private Context mContext;
    private File mDiskDir;
    private LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(Context context) {
        // The application context is kept, so the singleton holds no activity.
        mContext = context.getApplicationContext();
        mDiskDir = new File(mContext.getCacheDir(), "images");
        // LruCache compares its limit with the units sizeOf returns, so the limit is an eighth of
        // maxMemory in whatever ImageUtils.getBitmapSize counts; if that is bytes, a 256 MiB heap
        // allows 32 MiB of bitmaps.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return ImageUtils.getBitmapSize(value);
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    public File getFileForKey(String url) {
        // The directory is created on lookup, so a caller can write to the returned file straight
        // away.
        if (!mDiskDir.exists()) {
            mDiskDir.mkdirs();
        }
        return new File(mDiskDir, MD5Util.getMD5(url));
    }

    public boolean containsBitmapInMemory(String url) {
        return getBitmapFromMemory(url) != null;
    }

    public Bitmap getBitmapFromMemory(String url) {
        // A null URL returns null here because LruCache throws on a null key.
        return url == null ? null : mMemoryCache.get(url);
    }

    /**
     * From memory, and from disk too unless memoryOnly is set.
     */
    public Bitmap getBitmap(String url, boolean memoryOnly) {
        Bitmap bitmap = getBitmapFromMemory(url);
        if (bitmap == null && !memoryOnly) {
            bitmap = getBitmapFromDisk(url);
        }
        return bitmap;
    }

    /**
     * Reads the cached file at full size and keeps the bitmap in memory; null when there is no file.
     */
    public Bitmap getBitmapFromDisk(String url) {
        File file = getFileForKey(url);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = ImageUtils.readImageFromFile(mContext, file);
        if (bitmap != null) {
            // Putting a bitmap in memory can evict others, least recently used first.
            mMemoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * From memory, else the cached file decoded down to about the size asked for.
     */
    public Bitmap getBitmapFromCache(String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = getBitmapFromMemory(url);
        if (bitmap == null) {
            File file = getFileForKey(url);
            if (file.exists()) {
                // The scaled bitmap is stored under the plain URL, so later memory reads of this
                // URL get it at this reduced size, whatever size they need.
                bitmap = ImageUtils.decodeSampledBitmapFromFile(file.getPath(), reqWidth, reqHeight);
                if (bitmap != null) {
                    mMemoryCache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    public void clearMemory() {
        // Only memory is cleared; the files on disk stay.
        mMemoryCache.evictAll();
    }
}
