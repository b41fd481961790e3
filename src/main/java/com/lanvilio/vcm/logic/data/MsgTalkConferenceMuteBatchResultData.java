package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_MUTE_BATCH_RESULT 的数据
 */
public class MsgTalkConferenceMuteBatchResultData extends NotifyData {
}
