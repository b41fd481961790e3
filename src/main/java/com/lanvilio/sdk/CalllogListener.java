/*
 * The callback carries no detail of what changed.
 */
package com.lanvilio.sdk;

/**
 * 通话记录变化的回调
 */
public interface CalllogListener {
    void onCalllogChanged();
}
