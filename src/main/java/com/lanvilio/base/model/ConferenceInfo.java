package com.lanvilio.base.model;

/**
 * 会议分享信息（通话界面的内容在通话界面一并补齐，这里只有类型本身）
 */
public class ConferenceInfo {
}
