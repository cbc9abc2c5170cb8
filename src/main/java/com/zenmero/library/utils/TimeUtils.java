/*
 * Both formatters parse the string as epoch milliseconds and format it with SimpleDateFormat in
 * the device's default time zone. The list form measures age against the device clock, so its
 * output for the same input changes as time passes.
 */
package com.zenmero.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times come as milliseconds in a string; one that doesn't parse is returned as it is.
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 列表时间：刚刚、N分钟前、N小时前，超过一天显示日期
     */
    public static String formatNewsTime(String time) {
        long millis;
        try {
            millis = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return time == null ? "" : time;
        }
        // E.g. a diff of 150000 ms is past one minute but under an hour, and integer division
        // gives 150000 / 60000 = 2, so "2分钟前". A timestamp in the future gives a negative diff and
        // reads as "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        // A new formatter is made on each call, since one SimpleDateFormat is not safe to share
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 详情时间，例如 2018-05-04 13:20
     */
    public static String formatNewsDetailTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time == null ? "" : time;
        }
    }
}
