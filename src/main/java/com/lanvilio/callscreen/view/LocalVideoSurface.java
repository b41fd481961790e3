/*
 * A SurfaceView that is the local camera preview and registers itself with CallManager as the
 * local video view on every attach to a window, or whenever resetVideoType is called. Its
 * media-overlay Z order is the OR of the placer's request and a lock flag. This lets lockLayer
 * force the surface above the remote view without losing the placer's own setting.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;

/**
 * 本地摄像头画面的渲染目标，挂到窗口上时交给引擎。
 */
public class LocalVideoSurface extends SurfaceView {
    private static final String TAG = "LocalVideoSurface";
    private boolean mMediaOverlay; // 放置者要求的层级
    private boolean mLockLayer;

    public LocalVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetVideoType();
    }

    /**
     * 重新把本 surface 作为本地画面交给引擎
     */
    public void resetVideoType() {
        DebugLog.i(TAG, "resetVideoType");
        CallManager.getInstance().setLocalVideoView(this);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mMediaOverlay = isMediaOverlay;
        // The requested value is stored, but what is applied is OR'd with the lock. While locked,
        // a request for false still leaves the surface overlaid.
        super.setZOrderMediaOverlay(mLockLayer || mMediaOverlay);
    }

    /**
     * @param lock true 本地画面始终在远端画面之上；false 恢复为放置者要求的层级
     */
    public void lockLayer(boolean lock) {
        mLockLayer = lock;
        super.setZOrderMediaOverlay(mLockLayer || mMediaOverlay);
    }

    /**
     * 层级或位置改变后，让 surface 在下一帧按新状态更新
     */
    public void updateWindow() {
        // requestLayout and invalidate together force a fresh layout and draw pass, so the surface
        // picks up its new Z order or position.
        requestLayout();
        invalidate();
    }

    /**
     * 摄像头状态变化后重新计算采集方向
     */
    public void resetOrientation() {
        CallManager.getInstance().updateCameraOrientation();
    }
}
