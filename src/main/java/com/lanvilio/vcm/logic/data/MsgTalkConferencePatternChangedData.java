package com.lanvilio.vcm.logic.data;

/**
 * 通知 MSG_TALK_CONFERENCE_PATTERN_CHANGED 的数据
 */
public class MsgTalkConferencePatternChangedData extends NotifyData {
}
