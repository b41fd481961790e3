/*
 * Holds settings for one codec slot in public fields with no logic; callers read and write them
 * directly.
 */
package com.lanvilio.common.data;

/**
 * 一个编解码槽位的设置
 */
public class CodecSetting {
    public String name;
    public boolean enable;
    public int priority;
    public int payloadType;
    public String para;
    public int sampleRate;
}
