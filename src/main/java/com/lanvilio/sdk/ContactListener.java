package com.lanvilio.sdk;

/**
 * 通讯录变化的回调
 */
public interface ContactListener {
}
