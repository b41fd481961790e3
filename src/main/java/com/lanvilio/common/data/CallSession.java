/*
 * Holds one call's state in public fields that callers set directly, plus a private conference
 * snapshot. updateMeetingSession replaces the snapshot with whatever YmsConferenceManager returns
 * for mId. Every meeting query below reads that snapshot, so it reflects the last refresh and
 * gives false while the snapshot is null. getFitDisplayName picks a caller name through a fallback
 * chain that ends at the raw number.
 */
package com.lanvilio.common.data;

import android.text.TextUtils;

import com.lanvilio.common.ContactManager;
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

    /**
     * Needs mId to be set first; a null result clears any earlier snapshot, which turns every
     * meeting query false.
     */
    public void updateMeetingSession() {
        meetingInfo = YmsConferenceManager.getInstance().getMeetingSession(mId);
    }

    public boolean isMeeting() {
        return meetingInfo != null;
    }

    public boolean isLecture() {
        // The role checks also guard mMe, because a snapshot may come without the local member; in
        // that case they return false instead of throwing.
        return meetingInfo != null && meetingInfo.mMe != null && meetingInfo.mMe.mLecturer;
    }

    public boolean isDemonstrator() {
        // Unlike the role checks, this one needs only the snapshot, not mMe.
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
        // The own URI is null-checked first so that equals can be called on it; a null organizer
        // URI then simply compares unequal, giving false.
        return meetingInfo != null && meetingInfo.mMe != null && meetingInfo.mMe.mUri != null
                && meetingInfo.mMe.mUri.equals(meetingInfo.mOrganizerUri);
    }

    /**
     * 对方的名字：引擎给的显示名，没有时用通讯录里号码对应的名字，再没有就是号码本身
     */
    public String getFitDisplayName() {
        // Example: with remoteDisplayName empty and a cached name "Room A" for "1001", this
        // returns "Room A"; with no cached name it returns "1001".
        if (!TextUtils.isEmpty(remoteDisplayName)) {
            return remoteDisplayName;
        }
        String name = ContactManager.getInstance().getCachedName(remoteUserName);
        return TextUtils.isEmpty(name) ? remoteUserName : name;
    }

    /**
     * 对方没有号码（如按 IP 呼叫），界面只显示名字
     */
    public boolean isNotContact() {
        // TextUtils.isEmpty treats null and "" alike, so both count as having no number.
        return TextUtils.isEmpty(remoteUserName);
    }

    @Override
    public String toString() {
        // Only identity, direction, video and names are printed; the hold, mute, talking and
        // timing fields are left out.
        return "CallSession{mId=" + mId + ", state=" + state + ", protocol=" + protocol + ", accountId=" + accountId
                + ", isIncoming=" + isIncoming + ", isVideoTalking=" + isVideoTalking + ", remoteDisplayName='" + remoteDisplayName
                + "', remoteUserName='" + remoteUserName + "', meetingInfo=" + meetingInfo + "}";
    }
}
