/*
 * Holds a conference's booked start and end times and its start time as strings, and
 * formatDetailTime turns the booked pair into readable text only when hasTime is set.
 */
package com.lanvilio.common.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会议的预约起止时间与开始时间
 */
public class ConferenceTimeInfo {
    private String bookStartTime;
    private String bookEndTime;
    private String startTime;
    private boolean hasTime;

    public void setBookStartTime(String bookStartTime) {
        this.bookStartTime = bookStartTime;
    }

    public void setBookEndTime(String bookEndTime) {
        this.bookEndTime = bookEndTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    /**
     * 预约的起止时间（引擎给的是秒），如 "2026-12-17 10:00 - 2026-12-17 11:00"；没有预约时间时为空
     */
    public String formatDetailTime() {
        // hasTime alone decides whether the strings are parsed; they are not checked for being
        // present or numeric.
        if (!hasTime) {
            return "";
        }
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // parseLong returns a long, so multiplying by 1000 cannot overflow an int; for example
        // "3600" becomes 3,600,000 ms. A null or non-numeric string throws NumberFormatException.
        return format.format(new Date(Long.parseLong(bookStartTime) * 1000)) + " - "
                + format.format(new Date(Long.parseLong(bookEndTime) * 1000));
    }
}
