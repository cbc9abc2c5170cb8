/*
 * Process-wide singleton over one ACache directory in the app cache, fixed by the first context
 * passed to get. Keys map to file names through MD5, so any string is a valid key and every name
 * is 32 hex characters.
 */
package com.zenmero.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存：每个key存为缓存目录下的一个文件
 */
public class ACache {
    private static ACache instance;
    private File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    private File getFile(String key) {
        // The directory is created on each lookup if missing, so it comes back after the system
        // clears the cache.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        return new File(mCacheDir, MD5Util.getMD5(key));
    }

    /**
     * Stores the bitmap as PNG; a null bitmap stores nothing.
     */
    public void put(String key, Bitmap value) {
        if (value == null) {
            return;
        }
        File file = getFile(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG ignores the quality argument.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Bitmap getAsBitmap(String key) {
        File file = getFile(key);
        // decodeFile returns null for a file it cannot decode, so a damaged entry also reads as
        // null.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
