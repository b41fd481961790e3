/*
 * Process-wide singleton holding flags for the call screen's UI state: lock, mute, speaker,
 * minimised window and which panels are shown. release drops the instance, so the next instance()
 * call builds a fresh one with every flag false. All fields are public; only needLoad is atomic.
 */
package com.lanvilio.callscreen;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Caches call screen UI state
 */
public class UiCache {

    private static UiCache mInstance;

    public AtomicBoolean needLoad = new AtomicBoolean();

    public boolean isLockScreen = false;
    public boolean isMuteAudio = false;
    public boolean isSpeakerOn = false;
    public boolean isMinimizeSmallWindow = false;

    public boolean isMuteLocalVideo = false;
    public boolean isShowDtmf = false;
    public boolean isShowStaticsFragment = false;
    public boolean isShowMoreFragment = false;
    public boolean isShowInviteMenuFragment = false;

    public static synchronized UiCache instance() {
        if (mInstance == null) {
            mInstance = new UiCache();
        }
        return mInstance;
    }

    private UiCache() {
    }

    public static synchronized void release() {
        // Code that kept the old instance still sees its old flag values.
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
