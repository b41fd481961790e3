package com.lanvilio.callscreen;

/**
 * 全屏浮层（成员列表、通话统计等）的显示与移除通知：显示时调用 onCover，浮层销毁时调用 onRemove
 */
public interface OverlayerListener {
    void onCover();

    void onRemove();
}
