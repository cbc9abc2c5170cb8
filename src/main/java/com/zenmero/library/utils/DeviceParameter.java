/*
 * The screen and unit helpers read the context's current DisplayMetrics, so widths and heights
 * follow rotation; getUUID keeps an id for this install in preferences.
 */
package com.zenmero.library.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceParameter {

    private static final String KEY_UUID = "device_uuid";

    /**
     * The same pixel count as getIntScreenWidth, widened to float.
     */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getIntScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getIntScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest integer for positive values: 3 dp at
        // density 1.5 is 4.5, plus 0.5 is 5.0, which casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        // Not rounded; scaledDensity follows the user's font size setting.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this install.
     */
    public static synchronized String getUUID(Context context) {
        String uuid = PreferenceUtils.getStringPreference(KEY_UUID, "", context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.saveStringPreference(KEY_UUID, uuid, context);
        }
        return uuid;
    }
}
