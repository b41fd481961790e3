/*
 * Plain mutable entry for one layout choice with only public fields and no constructor logic; the
 * three TAG_ constants alias YmsConferenceManager layout names.
 */
package com.lanvilio.callscreen.layerctrl;

import com.lanvilio.common.YmsConferenceManager;

/**
 * 会议画面布局列表中的一项。tag 直接作为布局名交给 YmsConferenceManager.modifyConferenceLayout，
 * 并与 getConfLayerType() 比较
 */
public class LayerType {
    // 1+N（语音激励）
    public static final String TAG_1_AND_N = YmsConferenceManager.SIP_VIDEO_LAYER_SPEECHEXCITATION;
    // 平均分屏
    public static final String TAG_AVERAGE = YmsConferenceManager.SIP_VIDEO_LAYER_EQUALITY;
    // 单画面全屏（需要选择成员）
    public static final String TAG_SINGLE_FULLSCREEN = YmsConferenceManager.SIP_VIDEO_LAYER_EXCLUSIVE;

    /**
     * Holds a layout name such as TAG_AVERAGE, the same string the conference manager works with.
     */
    public String tag;
    public int iconDrawableRes;
    public boolean selected;
    public int textRes;
    public boolean arrowEnable;
}
