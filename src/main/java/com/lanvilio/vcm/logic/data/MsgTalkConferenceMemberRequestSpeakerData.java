package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_MEMBER_REQUEST_SPEAKER 的数据
 */
public class MsgTalkConferenceMemberRequestSpeakerData extends NotifyData {
}
