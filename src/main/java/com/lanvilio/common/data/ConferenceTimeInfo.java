package com.lanvilio.common.data;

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
}
