/*
 * Holds process-wide call-screen settings as public static fields, each with a static getter and
 * setter. Code anywhere in the process reads or changes them with no instance needed. A value set
 * at runtime lasts until it is set again or the process ends. The video flags come in a portrait
 * group, which defaults to false, and a landscape group, which mostly defaults to true. By default
 * landscape hides more of the screen than portrait.
 */
package com.lanvilio.callscreen;

public class Config {
    /**
     * A compile-time constant, so other classes that read it have 700 copied in when they are
     * compiled, and changing it means recompiling them.
     */
    public static final long VOLUMN_WINDOW_DISMISS_DELAY = 700;
    //音频时是否可使用锁屏能力
    public static boolean mIsEnableAudioProximitySpeakerOff = false;
    public static boolean isEnableAudioProximitySpeakerOff(){
        return mIsEnableAudioProximitySpeakerOff;
    }

    public static void setIsEnableAudioProximitySpeakerOff(boolean enableValue){
        mIsEnableAudioProximitySpeakerOff = enableValue;
    }


    //处理触摸响应，打印日志，debug开发bug
    public static final boolean DEBUG_TOUCH_FLOW = true;

    /**
     * Defaults to true, unlike the audio flag above, which defaults to false.
     */
    public static boolean mIsAllowAudioAutoScreenOrientation = true;
    public static boolean isAllowAudioAutoScreenOrientation() {
        return mIsAllowAudioAutoScreenOrientation;
    }

    public static void setIsAllowAudioAutoScreenOrientation(boolean isAllowAudioAutoScreenOrientation) {
        Config.mIsAllowAudioAutoScreenOrientation = isAllowAudioAutoScreenOrientation;
    }

    /**
     * Landscape video flag that defaults to true.
     */
    public static boolean mIsAllowVideoLandscapHideNavigationBar = true;
    public static boolean isAllowVideoLandscapHideNavigationBar() {
        return mIsAllowVideoLandscapHideNavigationBar;
    }

    public static void setIsAllowVideoLandscapHideNavigationBar(boolean isAllowVideoLandscapHideNavigationBar) {
        Config.mIsAllowVideoLandscapHideNavigationBar = isAllowVideoLandscapHideNavigationBar;
    }


    /**
     * Start of the portrait group. Each flag defaults to false, so portrait hides nothing until a
     * setter turns a flag on.
     */
    public static boolean mIsAllowVideoPortraitHideSystem = false;
    public static boolean isAllowVideoPortraitHideSystem() {
        return mIsAllowVideoPortraitHideSystem;
    }

    public static void setIsAllowVideoPortraitHideSystem(boolean isAllowVideoHideSystem) {
        Config.mIsAllowVideoPortraitHideSystem = isAllowVideoHideSystem;
    }

    public static boolean mIsAllowVideoPortraitHideTimer = false;
    public static boolean isAllowVideoPortraitHideTimer() {
        return mIsAllowVideoPortraitHideTimer;
    }

    public static void setIsAllowVideoPortraitHideTimer(boolean isAllowVideoHideTimer) {
        Config.mIsAllowVideoPortraitHideTimer = isAllowVideoHideTimer;
    }

    public static boolean mIsAllowVideoPortraitHideName = false;
    public static boolean isAllowVideoPortraitHideName() {
        return mIsAllowVideoPortraitHideName;
    }

    public static void setIsAllowVideoPortraitHideName(boolean isAllowVideoPortraitHideName) {
        Config.mIsAllowVideoPortraitHideName = isAllowVideoPortraitHideName;
    }

    public static boolean mIsAllowVideoPortraitHideCamera = false;
    public static boolean isAllowVideoPortraitHideCamera() {
        return mIsAllowVideoPortraitHideCamera;
    }

    public static void setIsAllowVideoPortraitHideCamera(boolean isAllowVideoPortraitHideCamera) {
        Config.mIsAllowVideoPortraitHideCamera = isAllowVideoPortraitHideCamera;
    }

    public static boolean mIsAllowVideoPortraitHideToggleScreen = false;
    public static boolean isAllowVideoPortraitHideToggleScreen() {
        return mIsAllowVideoPortraitHideToggleScreen;
    }

    public static void setIsAllowVideoPortraitHideToggleScreen(boolean isAllowVideoPortraitHideToggleScreen) {
        Config.mIsAllowVideoPortraitHideToggleScreen = isAllowVideoPortraitHideToggleScreen;
    }

    /**
     * Start of the landscape group. Each flag defaults to true, so landscape hides these items
     * unless a setter clears them.
     */
    public static boolean mIsAllowVideoLandscapHideSystem = true;
    public static boolean isAllowVideoLandscapHideSystem() {
        return mIsAllowVideoLandscapHideSystem;
    }

    public static void setIsAllowVideoLandscapHideSystem(boolean isAllowVideoLandscapHideSystem) {
        Config.mIsAllowVideoLandscapHideSystem = isAllowVideoLandscapHideSystem;
    }

    public static boolean mIsAllowVideoLandscapHideTimer = true;
    public static boolean isAllowVideoLandscapHideTimer() {
        return mIsAllowVideoLandscapHideTimer;
    }

    public static void setIsAllowVideoLandscapHideTimer(boolean isAllowVideoLandscapHideTimer) {
        Config.mIsAllowVideoLandscapHideTimer = isAllowVideoLandscapHideTimer;
    }


    public static boolean mIsAllowVideoLandscapHideName = true;

    public static boolean isAllowVideoLandscapHideName() {
        return mIsAllowVideoLandscapHideName;
    }

    public static void setIsAllowVideoLandscapHideName(boolean isAllowVideoLandscapHideName) {
        Config.mIsAllowVideoLandscapHideName = isAllowVideoLandscapHideName;
    }

    public static boolean mIsAllowVideoLandscapHideCamera = true;

    public static boolean isAllowVideoLandscapHideCamera() {
        return mIsAllowVideoLandscapHideCamera;
    }

    public static void setIsAllowVideoLandscapHideCamera(boolean isAllowVideoLandscapHideCamera) {
        Config.mIsAllowVideoLandscapHideCamera = isAllowVideoLandscapHideCamera;
    }

    public static boolean mIsAllowVideoLandscapHideToggleScreen = true;

    public static boolean isAllowVideoLandscapHideToggleScreen() {
        return mIsAllowVideoLandscapHideToggleScreen;
    }

    public static void setIsAllowVideoLandscapHideToggleScreen(boolean isAllowVideoLandscapHideToggleScreen) {
        Config.mIsAllowVideoLandscapHideToggleScreen = isAllowVideoLandscapHideToggleScreen;
    }

    /**
     * Has no portrait counterpart; it is the only lock-screen flag here.
     */
    public static boolean mIsAllowVideoLandscapHideLockScreen = true;

    public static boolean isAllowVideoLandscapHideLockScreen() {
        return mIsAllowVideoLandscapHideLockScreen;
    }

    public static void setIsAllowVideoLandscapHideLockScreen(boolean isAllowVideoLandscapHideLockScreen) {
        Config.mIsAllowVideoLandscapHideLockScreen = isAllowVideoLandscapHideLockScreen;
    }
}
