/*
 * Every method fetches the default SharedPreferences for the given context and reads or writes a
 * single key, keeping no state of its own. Writes go through apply(), which updates the in-memory
 * values at once and saves to disk in the background. So a read right after a save sees the new
 * value, but no method reports whether saving succeeded.
 */
package com.zenmero.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes on the app's default shared preferences.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringPreference(String key, String defValue, Context context) {
        // The default comes back only when the key is absent; a key stored under another type
        // makes these getters throw ClassCastException instead.
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveStringPreference(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolPreference(String key, boolean defValue, Context context) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolPreference(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(String key, int defValue, Context context) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void saveIntPreference(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void removePreference(String key, Context context) {
        getPreferences(context).edit().remove(key).apply();
    }
}
