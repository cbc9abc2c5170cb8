/*
 * Builds cache paths under a root chosen again on every call; it needs BaseApplication's onCreate
 * to have run, since the context comes from there. Every returned path ends with a separator, so
 * file names can be appended directly.
 */
package com.zenmero.library.utils;

import android.content.Context;

import com.zenmero.library.base.BaseApplication;

import java.io.File;

/**
 * The app's cache folders, on external storage when there is some, else in internal storage.
 */
public class FileCache {

    private static String getRootDirectory() {
        Context context = BaseApplication.getAppContext();
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        if (dir == null || !dir.canWrite()) {
            dir = context.getCacheDir();
        }
        return dir.getPath() + File.separator;
    }

    public static String getAppCacheDirectory() {
        return getRootDirectory() + "data" + File.separator;
    }

    /**
     * 存放logo图片的目录，不能创建时返回null
     */
    public static String getDefaultLogoPath() {
        File dir = new File(getAppCacheDirectory() + "logo");
        // Only the logo folder is created; the other methods return paths that may not exist yet.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath() + File.separator;
    }
}
