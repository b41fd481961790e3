package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_MODIFY_ROLE_RESULT 的数据
 */
public class MsgTalkConferenceModifyRoleResultData extends NotifyData {
}
