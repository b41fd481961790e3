package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_EGRESS_RESULT 的数据
 */
public class MsgTalkConferenceEgressResultData extends NotifyData {
}
