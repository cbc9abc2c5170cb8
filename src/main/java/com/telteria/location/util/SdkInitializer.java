/*
 * Reaches the current application through reflection on ActivityThread, since no Context is passed
 * in, and stores its application context in LocationUtil.sAppContext.
 */
package com.telteria.location.util;

import android.content.Context;

/**
 * Finds the running application, for the location clients that need a Context.
 */
public class SdkInitializer {

    public static synchronized void initialize() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            // currentApplication can return null, and then the stored context is left as it was.
            if (app != null) {
                LocationUtil.sAppContext = ((Context) app).getApplicationContext();
            }
        } catch (Exception e) {
            // Not on Android: no context, and location providers can't start.
        }
    }
}
