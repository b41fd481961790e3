/*
 * Hosts a single LocalVideoSurface that fills a black FrameLayout, and passes the video type
 * reset, layer locking and window update calls straight to that surface. While mIsMinimize is
 * true, onLayout moves the surface one screen width to the right of the frame's own bounds and
 * makes the background transparent. Otherwise the frame is black and laid out normally.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.common.DebugLog;

public class LocalVideoView extends FrameLayout {
    private final String TAG = "LocalVideoView";
    private LocalVideoSurface mView;
    private boolean mIsMinimize = false;
    private int mBackground = Color.BLACK;
  
    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(mBackground);

        mView = new LocalVideoSurface(context, attrs);
        mView.setFocusable(false);
        // Inside a FrameLayout subclass, LayoutParams resolves to FrameLayout.LayoutParams, so the
        // cast below holds and the gravity centres the surface.
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams flp = (LayoutParams) params;
        flp.gravity = Gravity.CENTER;
        addView(mView, params);
        setFocusable(false);
    }
    
    public LocalVideoSurface getSurface(){
        return mView;
    }
    
    public void resetVideoType(){
        mView.resetVideoType();
    }

    /**
     * @param lock true 调用此方法将设置surface永远在远端surface上
     *             false surface层级恢复到初始状态
     */
    public void lockLayer(boolean lock){
        mView.lockLayer(lock);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: with a 1080-pixel-wide screen and bounds l=0, r=1080, the surface is laid out
        // at 1080..2160, outside the frame's visible area.
        if (mIsMinimize) {
            // Shift the local surface off-screen to the right
            Point screenSize = DisplayUtils.getScreenSize(getContext());
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                if (v == mView) {
                    l += screenSize.x;
                    r += screenSize.x;
                    DebugLog.i(TAG, "set local surfaceview l:"
                            + l + " t:" + t + " r:" + r + " b:" + b);
                    v.layout(l, t, r, b);
                } else {
                    v.layout(l, t, r, b);
                }
            }
            // The background is only reassigned when it actually changes, so repeated layout
            // passes don't call setBackgroundColor again.
            if(mBackground != Color.TRANSPARENT){
                mBackground = Color.TRANSPARENT;
                setBackgroundColor(mBackground);
            }
        } else {
            if(mBackground != Color.BLACK){
                mBackground = Color.BLACK;
                setBackgroundColor(mBackground);
            }
            super.onLayout(changed, l, t, r, b);
        }
    }
    
    public void setMinimize(boolean minimize){
    }
    
    public void updateWindow(){
        mView.updateWindow();
    }
    
}
