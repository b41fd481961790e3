/*
 * Per-meeting callbacks identify the meeting by both meeting id and schedule id;
 * onMeetingListUpdate carries nothing.
 */
package com.lanvilio.sdk;

/**
 * 预约会议变化的回调
 */
public interface MeetingListener {
    void onMeetingDelete(String meetingId, String scheduleId);

    void onMeetingDetailUpdate(String meetingId, String scheduleId);

    void onMeetingEnd(String meetingId, String scheduleId);

    void onMeetingStart(String meetingId, String scheduleId);

    void onMeetingListUpdate();
}
