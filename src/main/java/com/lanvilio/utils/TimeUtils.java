/*
 * Formats epoch milliseconds in the device's default time zone. A new SimpleDateFormat is made on
 * each call, so no instance is shared across threads.
 */
package com.lanvilio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {
    /**
     * @param timeMillis 毫秒
     * @return 形如 2024-01-31 08:05 的日期和时间
     */
    public static String getDateAndTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
