/*
 * Small lookups on the context's configuration and this package's manifest; both manifest readers
 * return the empty string, never null, when a value is missing or the lookup fails.
 */
package com.zenmero.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class CommonUtils {

    /**
     * 是否横屏
     */
    public static boolean isLand(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The manifest's versionName, or "" when it can't be read.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; NameNotFoundException can only come
            // if this package is not installed.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The manifest's meta-data "CHANNEL", or "" when it has none.
     */
    public static String getChannelFromManifest(Context context) {
        try {
            // Without GET_META_DATA, metaData is null whatever the manifest holds.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // toString also returns a numeric CHANNEL as text; a manifest value of 100 gives
            // "100".
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
