/*
 * Snapshot of one conference session: subject, number, URIs, organizer, join password, the local
 * member, invite and attendee lists, room pattern and pending join requests. Every field is public
 * and written by callers; the class itself only formats the fields in toString. The CUU constants
 * are single-bit flags, so several member changes can be combined in one int and tested with a
 * bitwise and. The nested MeetingMember uses int codes for role and join state.
 */
package com.lanvilio.common.data;

import java.util.Arrays;

public class MeetingSession {

    public String mLastJoinedUser;//最后一个加入人uri，显示在提示中“uri metting”
    public String mLastJoinedUserId;//最后一个加入人id
    public String mLastLeaveUser;//最后一个离开人uri，显示在提示中“uri has leave meeting”，被网管/会议结束异常离开的不发提示
    public String mLastLeaveUserId;//最后一个离开人id

    public String mSubject;//会议主题
    public String mNumber;//会议号
    public String mUri;//会议uri
    public String mMcuUri;
    public String mOrganizerUri;//主持人uri
    public String mOrganizerStaffId;//主持人id
    public String mOrganizer;//主持人名字
    public String mInviter;//邀请者
    public String mJoinPassword;//入会密码
    public MeetingMember mMe;
    public String[] mInviteMemberList;//邀请列表
    public String[] mListMember;//与会者列表
    public int mConferencePattern;//会议室类型
    public static final int CP_UNKOWN = 0;
    public static final int CP_ADHOC = 1;//及时会议
    public static final int CP_DEFAULT = 2;//默认
    public static final int CP_DEMONSTRATOR = 3;//演示
    public RequestJoinUser[] mRequstJoinList;//申请入会列表

    /**
     * One pending request to join, holding an int session id and the requester's name.
     */
    public static class RequestJoinUser {
        public int mSessionId;
        public String mUserName;

        @Override
        public String toString() {
            return "RequestJoinUser{" +
                    "mSessionId=" + mSessionId +
                    ", mUserName='" + mUserName + '\'' +
                    '}';
        }
    }

    /**
     * Each flag is one bit: mute is 1, role is 2, lecturer is 4, up to mute by server at 2048. For
     * example, a name and number change together give 256 | 512 = 768.
     */
    public static final int CUU_NONE = 0;
    public static final int CUU_MUTE_STATE_CHANGED = 0x01;
    public static final int CUU_ROLE_STATE_CHANGED = 0x01 << 1;
    public static final int CUU_LECTURER_STATE_CHANGED = 0x01 << 2;
    public static final int CUU_FLOOR_STATE_CHANGED = 0x01 << 3;
    public static final int CUU_MUTE_VEDIO_STATE_CHANGED = 0x01 << 4; //会议成员变化状态
    public static final int CUU_SHARE_ACTIVE_STATE_CHANGED = 0x01 << 5; //会议成员变化状态
    public static final int CUU_SHARE_DIRECTION_CHANGED = 0x01 << 6; //会议成员变化状态
    public static final int CUU_MUTE_AUDIO_CHANGED = 0x01 << 7;
    public static final int CUU_NAME_CHANGED = 0x01 << 8;
    public static final int CUU_NUMBER_CHANGED = 0x01 << 9;
    public static final int CUU_DEPARTMENT_CHANGED = 0x01 << 10;
    public static final int CUU_MUTE_BY_SERVER_CHANGED = 0x01 << 11;

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array instead of throwing; mOrganizerStaffId
        // is left out of this string.
        return "MeetingSession{" +
                "mLastJoinedUser='" + mLastJoinedUser + '\'' +
                ", mLastJoinedUserId='" + mLastJoinedUserId + '\'' +
                ", mLastLeaveUser='" + mLastLeaveUser + '\'' +
                ", mLastLeaveUserId='" + mLastLeaveUserId + '\'' +
                ", mSubject='" + mSubject + '\'' +
                ", mNumber='" + mNumber + '\'' +
                ", mUri='" + mUri + '\'' +
                ", mMcuUri='" + mMcuUri + '\'' +
                ", mOrganizerUri='" + mOrganizerUri + '\'' +
                ", mOrganizer='" + mOrganizer + '\'' +
                ", mInviter='" + mInviter + '\'' +
                ", mJoinPassword='" + mJoinPassword + '\'' +
                ", mMe=" + mMe +
                ", mInviteMemberList=" + Arrays.toString(mInviteMemberList) +
                ", mListMember=" + Arrays.toString(mListMember) +
                ", mConferencePattern=" + mConferencePattern +
                ", mRequstJoinList=" + Arrays.toString(mRequstJoinList) +
                '}';
    }

    /**
     * Member as seen inside a session, using int codes for role and join state rather than string
     * codes.
     */
    public static class MeetingMember {
        public static final int ROLE_NONE = 0;
        public static final int ROLE_PRESENTER = 1;//主讲人
        public static final int ROLE_ATTENDEE = 2;//普通人员

        /**
         * Connection-state codes 0 to 2 that share their values with the role codes above, so the
         * field a value is stored in decides what it means.
         */
        public static final int ROLE_CONNECTED = 0;
        public static final int ROLE_DISCONNECTED = 1;
        public static final int ROLE_PREPARE = 2;


        public int mRole;
        public int mJoinState;
        public String mName;//名字
        public String mUri;
        public String mId; //UC相当于staffId；YMS相当于人和设备在会议中的唯一标志fid
        public int mAudioId;//见sdkbase
        public boolean mAudioMute;//是否静音
        public boolean mRequestSpeak;
        public boolean mMuteByServer;//被网管静音
        public boolean mLecturer;
        public boolean mMuteSpeakerByServer;
        public String mStaffId;

        @Override
        public String toString() {
            return "com.lanvilio.common.data.MeetingSession.MeetingMember{" +
                    "mRole=" + mRole +
                    ", mJoinState=" + mJoinState +
                    ", mName='" + mName + '\'' +
                    ", mUri='" + mUri + '\'' +
                    ", mId='" + mId + '\'' +
                    ", mAudioId=" + mAudioId +
                    ", mAudioMute=" + mAudioMute +
                    ", mRequestSpeak=" + mRequestSpeak +
                    ", mMuteByServer=" + mMuteByServer +
                    ", mLecturer=" + mLecturer +
                    ", mMuteSpeakerByServer=" + mMuteSpeakerByServer +
                    ", mStaffId=" + mStaffId +
                    '}';
        }
    }
}
