/*
 * Holds one scheduled meeting as a plain bean: identifiers, title, number, pins, note and address,
 * start and end times as longs, and a set of int and boolean schedule fields. Values are stored
 * exactly as given, with no range or format checks, so unset fields keep Java defaults (null, 0,
 * false). Several fields have a setter but no getter; their values come back out only through
 * toString, which prints every field on one line.
 */
package com.lanvilio.common.data;

import java.util.ArrayList;

/**
 * 预约会议：日程信息（时间为毫秒）与会议描述合在一起
 */
public class Meeting {
    /**
     * id, meetingId and scheduledId are three separate strings; nothing here ties them together or
     * requires them to be set.
     */
    private String id;
    private String meetingId;
    private String scheduledId;
    private String title;
    private String organizer;
    private String number;
    private String foucusUri;
    private String attendePin;
    private String presenterPin;
    private String note;
    private String address;
    /**
     * These range dates are kept as strings and are never parsed here, unlike startTime and
     * endTime, which are longs.
     */
    private String rangeStartDate;
    private String rangeEndDate;
    /**
     * Both are stored as given; nothing checks that endTime is not before startTime.
     */
    private long startTime;
    private long endTime;
    private long lastUpdateTime;
    /**
     * Starts at 0 until setState is called; no constants or checks limit its values.
     */
    private int state;
    private int reminderMinutesBeforeStart;
    private int creationMinutesBeforeStart;
    /**
     * The schedule ints from here on accept any int, including negatives and 0; a Meeting that was
     * never filled in reports 0 for each.
     */
    private int pattern;
    private int dailyType;
    private int dayOfMonth;
    private int dayOfWeek;
    private int dayOfWeekIndex;
    private int interval;
    private int monthOfYear;
    private int recurrenceRange;
    private int occurrences;
    /**
     * An array of ints whose length and contents are not checked.
     */
    private int[] daysOfWeeks;
    private boolean expire;
    private boolean isNew;
    private boolean canJoin;
    private boolean ignoreRemind;
    private boolean hasData;
    /**
     * Is only a flag and is not compared with rangeEndDate, so the two can disagree.
     */
    private boolean hasNoEndDate;
    /**
     * Starts null, not empty, until setMemberList is called.
     */
    private ArrayList<MeetingMember> memberList;

    public void setId(String id) {
        this.id = id;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getScheduledId() {
        return scheduledId;
    }

    public void setScheduledId(String scheduledId) {
        this.scheduledId = scheduledId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFoucusUri() {
        return foucusUri;
    }

    public void setFoucusUri(String foucusUri) {
        this.foucusUri = foucusUri;
    }

    public String getAttendePin() {
        return attendePin;
    }

    public void setAttendePin(String attendePin) {
        this.attendePin = attendePin;
    }

    public void setPresenterPin(String presenterPin) {
        this.presenterPin = presenterPin;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRangeStartDate() {
        return rangeStartDate;
    }

    public void setRangeStartDate(String rangeStartDate) {
        this.rangeStartDate = rangeStartDate;
    }

    public String getRangeEndDate() {
        return rangeEndDate;
    }

    public void setRangeEndDate(String rangeEndDate) {
        this.rangeEndDate = rangeEndDate;
    }

    /**
     * Returns the stored long unchanged; no unit conversion happens in this class.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Any long is accepted, including 0 or a negative value.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only written; its value is seen later only through toString.
     */
    public void setReminderMinutesBeforeStart(int reminderMinutesBeforeStart) {
        this.reminderMinutesBeforeStart = reminderMinutesBeforeStart;
    }

    public int getCreationMinutesBeforeStart() {
        return creationMinutesBeforeStart;
    }

    public void setCreationMinutesBeforeStart(int creationMinutesBeforeStart) {
        this.creationMinutesBeforeStart = creationMinutesBeforeStart;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getDailyType() {
        return dailyType;
    }

    public void setDailyType(int dailyType) {
        this.dailyType = dailyType;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfWeekIndex() {
        return dayOfWeekIndex;
    }

    public void setDayOfWeekIndex(int dayOfWeekIndex) {
        this.dayOfWeekIndex = dayOfWeekIndex;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getMonthOfYear() {
        return monthOfYear;
    }

    public void setMonthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public int getRecurrenceRange() {
        return recurrenceRange;
    }

    public void setRecurrenceRange(int recurrenceRange) {
        this.recurrenceRange = recurrenceRange;
    }

    public int getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(int occurrences) {
        this.occurrences = occurrences;
    }

    /**
     * Returns the same array that was set, so changes made by the receiver also change this
     * Meeting.
     */
    public int[] getDaysOfWeeks() {
        return daysOfWeeks;
    }

    /**
     * Keeps the caller's array instead of copying it, so later edits by the caller show up here.
     */
    public void setDaysOfWeeks(int[] daysOfWeeks) {
        this.daysOfWeeks = daysOfWeeks;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    /**
     * The setter is named setNew while the field is isNew; only toString reads the field, and it
     * labels it "new".
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public void setIgnoreRemind(boolean ignoreRemind) {
        this.ignoreRemind = ignoreRemind;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean isHasNoEndDate() {
        return hasNoEndDate;
    }

    public void setHasNoEndDate(boolean hasNoEndDate) {
        this.hasNoEndDate = hasNoEndDate;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers must handle null.
     */
    public ArrayList<MeetingMember> getMemberList() {
        return memberList;
    }

    /**
     * Stores the caller's list, so later additions or removals by the caller appear in this
     * Meeting.
     */
    public void setMemberList(ArrayList<MeetingMember> memberList) {
        this.memberList = memberList;
    }

    @Override
    public String toString() {
        // Both pins and the note are printed as they are, and null strings appear as "null".
        return "Meeting{" +
                "id=" + id + ", " +
                "meetingId=" + meetingId + ", " +
                "scheduledId=" + scheduledId + ", " +
                "title=" + title + ", " +
                "organizer=" + organizer + ", " +
                "number=" + number + ", " +
                "foucusUri=" + foucusUri + ", " +
                "attendePin=" + attendePin + ", " +
                "presenterPin=" + presenterPin + ", " +
                "note=" + note + ", " +
                "address=" + address + ", " +
                "rangeStartDate=" + rangeStartDate + ", " +
                "rangeEndDate=" + rangeEndDate + ", " +
                "startTime=" + startTime + ", " +
                "endTime=" + endTime + ", " +
                "lastUpdateTime=" + lastUpdateTime + ", " +
                "state=" + state + ", " +
                "reminderMinutesBeforeStart=" + reminderMinutesBeforeStart + ", " +
                "creationMinutesBeforeStart=" + creationMinutesBeforeStart + ", " +
                "pattern=" + pattern + ", " +
                "dailyType=" + dailyType + ", " +
                "dayOfMonth=" + dayOfMonth + ", " +
                "dayOfWeek=" + dayOfWeek + ", " +
                "dayOfWeekIndex=" + dayOfWeekIndex + ", " +
                "interval=" + interval + ", " +
                "monthOfYear=" + monthOfYear + ", " +
                "recurrenceRange=" + recurrenceRange + ", " +
                "occurrences=" + occurrences + ", " +
                "daysOfWeeks=" + daysOfWeeks + ", " +
                "expire=" + expire + ", " +
                "new=" + isNew + ", " +
                "canJoin=" + canJoin + ", " +
                "ignoreRemind=" + ignoreRemind + ", " +
                "hasData=" + hasData + ", " +
                "hasNoEndDate=" + hasNoEndDate + ", " +
                "memberList=" + memberList + "}";
    }
}
