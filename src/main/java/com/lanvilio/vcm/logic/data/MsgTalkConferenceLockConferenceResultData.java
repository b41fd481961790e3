package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_LOCK_CONFERENCE_RESULT 的数据
 */
public class MsgTalkConferenceLockConferenceResultData extends NotifyData {
}
