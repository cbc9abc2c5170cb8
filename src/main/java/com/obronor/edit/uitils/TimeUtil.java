/*
 * Hours do not wrap at 24, so 90000000 milliseconds format as 25:00:00; the fraction of a second
 * is dropped.
 */
package com.obronor.edit.uitils;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as hh:mm:ss, e.g. 65000 gives 00:01:05.
     */
    public static String getFormatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
