/*
 * Plain data holder for one conference event message. It holds the message kind as a string, a
 * time value, an index, a list of strings, a name, a number and error details, all set and read
 * through getters and setters that do no checks.
 */
package com.lanvilio.common.data;

import java.util.ArrayList;

public class ConferenceMessage {
    /**
     * The MSG_TYPE_ constants give the message kinds as strings; setMsgType stores any string,
     * whether or not it matches one of them.
     */
    public static final String MSG_TYPE_SENDING_SPEAKING = "sendingSpeaking";
    public static final String MSG_TYPE_CANCEL_SPEAKING = "cancelledSpeaking";
    public static final String MSG_TYPE_SPEAKING_ALLOWED = "speakingBeAllowed";
    public static final String MSG_TYPE_SPEAKING_REFUSED = "speakingBeRefused";
    public static final String MSG_TYPE_LECTURER_CANCEL = "lecturerBeCancelled";
    public static final String MSG_TYPE_JOIN_CONFERENCE = "joinConf";
    public static final String MSG_TYPE_LEAVE_CONFERENCE = "leaveConf";
    public static final String MSG_TYPE_BLOCKED_BY_MODERATOR = "blockedByModerator";
    public static final String MSG_TYPE_UNBLOCKED_BY_MODERATOR = "unblockedByModerator";
    public static final String MSG_TYPE_MUTED_BY_MODERATOR = "mutedByModerator";
    public static final String MSG_TYPE_UNMUTED_BY_MODERATOR = "unmutedByModerator";
    public static final String MSG_TYPE_SET_AS_MODERATOR = "setAsModerator";
    public static final String MSG_TYPE_SET_AS_GUEST = "setAsGuest";
    public static final String MSG_TYPE_SET_AS_LECTURER = "setAsLecturer";
    public static final String MSG_TYPE_INVITED_FAILED = "inviteFailed";
    public static final String MSG_TYPE_REMOVE_FROM_CONFERENCE = "removedFromConf";
    public static final String MSG_TYPE_INVITED_TO_CONFERENCE = "invitedToConf";
    public static final String MSG_TYPE_CONFERENCE_END_BY_MODERATOR = "confEndedByModerator";


    /**
     * There is no constructor, so an unfilled message holds false, 0 and null values.
     */
    private boolean mHeaderTime;
    private long mBornTime;
    private int mIndex;
    private ArrayList<String> mDepart;
    private String mMsgType;
    private String mName;
    private String mErrorCode;
    private String mErrorInfo;

    public boolean isHeaderTime() {
        return mHeaderTime;
    }

    public void setHeaderTime(boolean mHeaderTime) {
        this.mHeaderTime = mHeaderTime;
    }

    public long getBornTime() {
        return mBornTime;
    }

    public void setBornTime(long mBornTime) {
        this.mBornTime = mBornTime;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this message too;
     * setDepart likewise keeps the caller's list without copying it.
     */
    public ArrayList<String> getDepart() {
        return mDepart;
    }

    public void setDepart(ArrayList<String> mDepart) {
        this.mDepart = mDepart;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public void setMsgType(String mMsgType) {
        this.mMsgType = mMsgType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String mErrorInfo) {
        this.mErrorInfo = mErrorInfo;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    /**
     * Declared after the methods that use it, which Java allows; like the other object fields it
     * starts as null.
     */
    private String mNumber;
}
