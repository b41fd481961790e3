/*
 * A SurfaceView for the remote picture that registers itself with CallManager as either the remote
 * video view or the screen-share view, depending on mVideoType. Registration happens in
 * onAttachedToWindow. setVideoType re-registers straight away only when the view is already
 * attached; otherwise the new type takes effect at the next attach.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;

/**
 * 远端画面（对方视频或屏幕共享）的渲染目标。
 * 每次挂到窗口上、或在窗口上改了类型时，按类型把自己交给引擎。
 */
public class RemoteVideoView extends SurfaceView {
    private static final String TAG = "RemoteVideoView";
    private int mVideoType = CallManager.TYPE_REMOTE;

    public RemoteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    /**
     * @param type CallManager.TYPE_REMOTE 对方视频，CallManager.TYPE_SHARE 屏幕共享
     */
    public void setVideoType(int type) {
        // The type is stored before the attach check, so a detached view still registers with the
        // new type later.
        mVideoType = type;
        if (isAttachedToWindow()) {
            register();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    private void register() {
        DebugLog.i(TAG, "register type " + mVideoType);
        // Any value other than TYPE_SHARE, including unknown ones, registers the view as the
        // remote video view.
        if (mVideoType == CallManager.TYPE_SHARE) {
            CallManager.getInstance().setScreenShareView(this);
        } else {
            CallManager.getInstance().setRemoteVideoView(this);
        }
    }
}
