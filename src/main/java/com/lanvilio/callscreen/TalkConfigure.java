/*
 * Holds call-screen settings as public mutable fields with built-in defaults, so the instance can
 * be changed in place before screens read it; MenuManager reads
 * IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR from the instance TalkManager.getCfg() returns.
 */
package com.lanvilio.callscreen;

public class TalkConfigure {

    /**
     * Values for UI_MODE, whose default is MODE_UC.
     */
    public final static int MODE_VCM = 0;
    public final static int MODE_UC = 1;

    public boolean IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF = false;
    public boolean IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION = true;

    /**
     * Defaults to true, which gives MenuManager's TV and landscape menus a right margin of 0;
     * false reserves the navigation-bar height there instead.
     */
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR = true;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_MEETING_LOCK = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_MEETING_LOCK = true;
    public boolean IS_ALLOW_INCOMING_MINIMIZE = true;
    public boolean IS_HIDE_INVITE_TOAST = true;

    public int UI_MODE = MODE_UC;
    public boolean IS_ENABLE_SINGLE_MODE = false;
    public boolean IS_ENABLE_LIVE_VIDEO = true;
    public boolean IS_ENABLE_SHARE_CONFERENCE = true;

    public boolean IS_ENABLE_AUTO_BRIGHTNESS_MODE=false;




}
