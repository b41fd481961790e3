package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE 的数据
 */
public class MsgTalkConferenceMessageListUpdateData extends NotifyData {
}
