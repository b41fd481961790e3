package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE 的数据
 */
public class MsgTalkConferenceMemberlistInfoUpdateData extends NotifyData {
}
