package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_DELETE_USER_FAILED 的数据
 */
public class MsgTalkConferenceDeleteUserFailedData extends NotifyData {
}
