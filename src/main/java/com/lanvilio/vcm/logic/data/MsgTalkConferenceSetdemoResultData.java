package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_SETDEMO_RESULT 的数据
 */
public class MsgTalkConferenceSetdemoResultData extends NotifyData {
}
