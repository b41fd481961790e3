/*
 * Formats the default time zone's offset at the current moment, so daylight saving is included.
 */
package com.lanvilio.base.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 国际化相关工具
 */
public class I18NUtils {

    /**
     * The default time zone's current offset, e.g. "GMT+08:00".
     */
    public static String getCurrentTimeZone() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Example: an offset of -12600000 ms gives -210 minutes, sign '-', then 210 becomes 3
        // hours 30 minutes, "GMT-03:30".
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
