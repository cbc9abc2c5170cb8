/*
 * Shows toasts in two ways. The showShort and showLong overloads make a new toast on each call, so
 * their messages queue one after another. showToast instead keeps a single toast in sToast and
 * changes its text.
 */
package com.zenmero.library.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast sToast;

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reuses one toast, so a new message replaces the one still showing instead of queueing.
     */
    public static void showToast(Context context, int resId) {
        if (sToast == null) {
            // The application context keeps the static toast from holding an activity; the context
            // of the first caller is the one kept.
            sToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(resId);
        }
        sToast.show();
    }
}
