/*
 * Forwards each meeting call to Conferences. Requesting and cancelling speech share requestSpeak,
 * audio and video switches share setVideo, and marking a schedule read or ignored shares
 * markSchedule with a flag.
 */
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of nortaDex.YMSConferenceAPI (the video engine's meetings); see
 * Conferences.
 */
@Implements(value = YMSConferenceAPI.class, isInAndroidSdk = false)
public class ShadowYMSConferenceAPI {
    @Implementation
    protected static int createConference(String[] numbers, boolean video) {
        return Conferences.createConference(numbers, video);
    }

    /**
     * The video flag is not passed on.
     */
    @Implementation
    protected static boolean inviteMember(int callId, String[] members, boolean video) {
        return Conferences.invite(callId, members);
    }

    @Implementation
    protected static boolean removeMember(int callId, String uri) {
        return Conferences.removeMember(callId, uri);
    }

    @Implementation
    protected static boolean disableMemberSpeak(int callId, ConfUserData user, boolean disable) {
        return Conferences.disableMemberSpeak(callId, user, disable);
    }

    @Implementation
    protected static boolean requestSpeak(int callId) {
        return Conferences.requestSpeak(callId, true);
    }

    @Implementation
    protected static boolean cancelRequestSpeak(int callId) {
        return Conferences.requestSpeak(callId, false);
    }

    @Implementation
    protected static String[] getMemberList(int callId) {
        return Conferences.getMemberList(callId);
    }

    @Implementation
    protected static String[] getPreviousJoinedMemberList(int callId) {
        return Conferences.getPreviousJoinedMemberList(callId);
    }

    @Implementation
    protected static boolean audioToVideo(int callId) {
        return Conferences.setVideo(callId, true);
    }

    @Implementation
    protected static boolean videoToAudio(int callId) {
        return Conferences.setVideo(callId, false);
    }

    @Implementation
    protected static dataConfCallProperty getConfCallProperty(int callId) {
        return Conferences.getConfCallProperty(callId);
    }

    @Implementation
    protected static int finishConference(int callId) {
        return Conferences.finishConference(callId);
    }

    @Implementation
    protected static MeetingScheduleInfo[] getMeetingScheduleInfoList() {
        return Conferences.getMeetingScheduleInfoList();
    }

    @Implementation
    protected static MeetingDescript getMeetingDesc(String meetingId, String scheduleId) {
        return Conferences.getMeetingDesc(meetingId, scheduleId);
    }

    @Implementation
    protected static MeetingSchedule getScheduleInfoById(String meetingId, String scheduleId) {
        return Conferences.getScheduleInfoById(meetingId, scheduleId);
    }

    @Implementation
    protected static int getUnreadScheduleCnt() {
        return Conferences.getUnreadScheduleCnt();
    }

    @Implementation
    protected static boolean setMeetingToReaded(String meetingId, String scheduleId) {
        return Conferences.markSchedule(meetingId, scheduleId, false);
    }

    @Implementation
    protected static boolean ignoreThisSchedule(String meetingId, String scheduleId) {
        return Conferences.markSchedule(meetingId, scheduleId, true);
    }
}
