package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_MUTE_ALL_RESULT 的数据
 */
public class MsgTalkConferenceMuteAllResultData extends NotifyData {
}
