package com.lanvilio.common.data;

import com.lanvilio.common.YmsConferenceManager;

/**
 * 一路通话在应用中的状态，由 CallManager 从引擎的 TalkData 转换而来；会议信息随 updateMeetingSession 从引擎重新读取
 */
public class CallSession {
    public int mId;
    public int protocol;
    public int accountId;
    public int state;
    public boolean isIncoming;
    public boolean isVideoTalking;
    public boolean isAudioTalking;
    public boolean hangupByMe;
    public boolean isDND;
    public boolean isEncrypt;
    public boolean isHold;
    public boolean isMute;
    public boolean isTalking;
    public boolean supportVideo;
    public boolean audioConfMute;
    public long establishTimeMills;
    public String remoteDisplayName;
    public String remoteUserName;
    private MeetingSession meetingInfo;

    public int getId() {
        return mId;
    }

    public MeetingSession getMeetingInfo() {
        return meetingInfo;
    }

    public void updateMeetingSession() {
        meetingInfo = YmsConferenceManager.getInstance().getMeetingSession(mId);
    }

    public boolean isMeeting() {
        return meetingInfo != null;
    }

    public boolean isLecture() {
        return meetingInfo != null && meetingInfo.mMe != null && meetingInfo.mMe.mLecturer;
    }

    public boolean isDemonstrator() {
        return meetingInfo != null && meetingInfo.mConferencePattern == MeetingSession.CP_DEMONSTRATOR;
    }

    public boolean isPresenter() {
        return meetingInfo != null && meetingInfo.mMe != null && meetingInfo.mMe.mRole == MeetingSession.MeetingMember.ROLE_PRESENTER;
    }

    public boolean isAttendee() {
        return meetingInfo != null && meetingInfo.mMe != null && meetingInfo.mMe.mRole == MeetingSession.MeetingMember.ROLE_ATTENDEE;
    }

    /**
     * 本机是会议的组织者
     */
    public boolean isMeetingCreator() {
        return meetingInfo != null && meetingInfo.mMe != null && meetingInfo.mMe.mUri != null
                && meetingInfo.mMe.mUri.equals(meetingInfo.mOrganizerUri);
    }

    @Override
    public String toString() {
        return "CallSession{mId=" + mId + ", state=" + state + ", protocol=" + protocol + ", accountId=" + accountId
                + ", isIncoming=" + isIncoming + ", isVideoTalking=" + isVideoTalking + ", remoteDisplayName='" + remoteDisplayName
                + "', remoteUserName='" + remoteUserName + "', meetingInfo=" + meetingInfo + "}";
    }
}
