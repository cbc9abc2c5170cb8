/*
 * isShow returns true only when more than 500 ms have passed since the previous call. Every call
 * resets the timestamp, so calls 300 ms apart keep returning false.
 */
package com.ralrobex.upload.manager;

public class NotificationUtils {
    private static final long TIME = 500L;
    private static long lastCallTime = 0L;

    public static boolean isShow() {
        long currentCallTime = System.currentTimeMillis();
        if (currentCallTime - lastCallTime > TIME) {
            lastCallTime = currentCallTime;
            return true;
        }
        lastCallTime = currentCallTime;
        return false;
    }

}
