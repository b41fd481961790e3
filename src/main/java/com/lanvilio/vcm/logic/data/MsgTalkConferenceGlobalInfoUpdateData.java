package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_GLOBAL_INFO_UPDATE 的数据
 */
public class MsgTalkConferenceGlobalInfoUpdateData extends NotifyData {
}
