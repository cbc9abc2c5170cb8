/*
 * Keeps the Context given to its constructor in a final field and has no methods.
 */
package com.obronor.edit.uitils;

import android.content.Context;

/**
 * An activity's handle on the app's stored preferences; nothing reads through it yet.
 */
public class PreferenceUtil {
    private final Context mContext;

    public PreferenceUtil(Context context) {
        mContext = context;
    }
}
