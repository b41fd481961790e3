/*
 * Lays out two video views, one filling a zoomable big container and one in a small container
 * pinned bottom-right, and lets the user drag, swap or minimize the small one. The small
 * container's size and margins are recomputed from the screen margins, a fixed gap and the drag
 * offset on every measure, so a drag only updates the offset and requests layout. On touch,
 * dispatchTouchEvent records whether a press lands on the small video, onInterceptTouchEvent turns
 * it into a drag past the touch slop, onTouchEvent moves it, and on release finishDrag either
 * keeps the clamped position or minimizes it. Other setters store a flag and refresh the status
 * labels or the small video's visibility.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;

/**
 * 双画面：大画面（可缩放）加右下角可拖动的小画面。默认大画面是对方、小画面是自己，点小画面互换。
 * 把小画面拖出右边一半以上即收起，收起后右侧出现“小窗”按钮，点它恢复。
 * 左下角显示静音、声音关闭、被对方静音、对方保持等状态。
 */
public class DoubleVideoView extends RelativeLayout {
    private static final String TAG = "DoubleVideoView";

    private ZoomLayout mBigContainer;
    private ScalableLayout mSmallContainer;
    private RemoteVideoView mRemoteView;
    private LocalVideoView mLocalView;
    private TextView mStopVideoHint;
    private TextView mRestoreButn;
    private LinearLayout mIconsLayout;
    private TextView mMuteIcon;
    private TextView mVolumnMuteIcon;
    private TextView mMuteByHimIcon;
    private TextView mHoldByHimIcon;

    private boolean mSmallVideoLocal = true;
    private boolean mSmallVideoMinimize;
    /**
     * False in single-meeting mode; it hides both the small video and the restore button, whatever
     * the minimize flag says.
     */
    private boolean mSmallVideoVisible = true;
    private boolean mLocked;
    private boolean mAdjustingVolumn;
    private boolean mMute;
    private boolean mVolumnMute;
    private boolean mMuteByHim;
    private boolean mHoldByHim;
    private AudioVideoLayer.OnSmallVideoHiddenListner mMinimizeLsnr;

    // 小画面避让的边距（菜单、导航栏），由 setVideoMarginBottom 给出
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    // 用户拖动造成的偏移，正值向左、向上
    private int mOffsetX;
    /**
     * Can exceed what fits on screen; layoutSmallVideo clamps the margins, and dispatchTouchEvent
     * and finishDrag copy the clamped values back.
     */
    private int mOffsetY;
    /**
     * 8dp spacing between the small video and the screen margins; half of it separates the status
     * labels.
     */
    private final int mGap;
    private final int mTouchSlop;

    /**
     * True from a press that lands inside the small container until that gesture's up or cancel.
     */
    private boolean mDragTouchDown;
    private boolean mDragging;
    private float mDownRawX;
    private float mDownRawY;
    /**
     * The clamped offsets at the moment of the press, so a drag starts from where the video is
     * drawn, not from a stored offset that may be out of range.
     */
    private int mDownOffsetX;
    private int mDownOffsetY;

    public DoubleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mBigContainer = new ZoomLayout(context, null);
        addView(mBigContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRemoteView = new RemoteVideoView(context, null);
        // The remote view is fixed to the remote stream type here and again by resetBigVideoType.
        mRemoteView.setVideoType(CallManager.TYPE_REMOTE);
        mLocalView = new LocalVideoView(context, null);
        mStopVideoHint = createLabel(context, R.string.tk_view_camera_off);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mLocalView.addView(mStopVideoHint, hintParams);
        mStopVideoHint.setVisibility(GONE);

        mSmallContainer = new ScalableLayout(context, null);
        // Width and height start at 0 and are set by layoutSmallVideo on every measure.
        LayoutParams smallParams = new LayoutParams(0, 0);
        smallParams.addRule(ALIGN_PARENT_RIGHT);
        smallParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mSmallContainer, smallParams);
        mSmallContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping is ignored while locked or while the volume is being adjusted, so a
                // volume gesture never also swaps the videos.
                if (mLocked || mAdjustingVolumn) {
                    return;
                }
                DebugLog.i(TAG, "click small video");
                setSmallVideoLocal(!mSmallVideoLocal);
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CLICK_SMALL_WINDOW, null);
            }
        });
        placeVideos();

        mRestoreButn = createLabel(context, R.string.tk_view_show_small_video);
        LayoutParams restoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        restoreParams.addRule(ALIGN_PARENT_RIGHT);
        restoreParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mRestoreButn, restoreParams);
        mRestoreButn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the restore button is a user action, so the minimize listener is
                // notified.
                changeSmallVideoMinimize(false, true);
            }
        });

        mIconsLayout = new LinearLayout(context);
        mIconsLayout.setOrientation(LinearLayout.VERTICAL);
        mMuteIcon = addIcon(context, R.string.tk_view_mute);
        mVolumnMuteIcon = addIcon(context, R.string.tk_view_volumn_mute);
        mMuteByHimIcon = addIcon(context, R.string.tk_view_mute_by_him);
        mHoldByHimIcon = addIcon(context, R.string.tk_view_hold_by_him);
        LayoutParams iconsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconsParams.addRule(ALIGN_PARENT_LEFT);
        iconsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIconsLayout, iconsParams);

        // Applies the initial flags: the small video is shown and all status labels are hidden.
        updateSmallVisibility();
        refreshIcons();
    }

    private static TextView createLabel(Context context, int textRes) {
        TextView label = new TextView(context);
        label.setText(textRes);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setBackgroundColor(0x99000000);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        label.setPadding(padding, padding / 2, padding, padding / 2);
        return label;
    }

    private TextView addIcon(Context context, int textRes) {
        TextView icon = createLabel(context, textRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mGap / 2;
        mIconsLayout.addView(icon, params);
        return icon;
    }

    /**
     * 按 mSmallVideoLocal 把两路画面放进大、小容器；小画面的 surface 放在大画面之上
     */
    private void placeVideos() {
        // Each view is removed from both containers before re-adding, so neither is ever added to
        // a second parent and the swap works from either arrangement.
        SurfaceView localSurface = mLocalView.getSurface();
        View big = mSmallVideoLocal ? mRemoteView : mLocalView;
        View small = mSmallVideoLocal ? mLocalView : mRemoteView;
        mBigContainer.removeView(mRemoteView);
        mBigContainer.removeView(mLocalView);
        mSmallContainer.removeView(mRemoteView);
        mSmallContainer.removeView(mLocalView);

        // The surface now in the small container is marked as a media overlay so it draws above
        // the big video's surface.
        localSurface.setZOrderMediaOverlay(mSmallVideoLocal);
        mRemoteView.setZOrderMediaOverlay(!mSmallVideoLocal);
        mLocalView.lockLayer(mLocked && mSmallVideoLocal);

        mBigContainer.addZoomView(big, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mSmallContainer.addView(small, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The small-video margins must be set before super measures the children, or the new size
        // and position would apply only on the next layout pass.
        layoutSmallVideo(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 小画面宽为短边的 3/10，竖屏 3:4、横屏 4:3；位置 = 避让边距 + 间隙 + 拖动偏移，限制在本视图内
     * （拖动中允许越过右边，以便拖出收起）
     */
    private void layoutSmallVideo(int width, int height) {
        // Portrait 1080x1920 gives a small width of 1080*3/10 = 324 and a height of 324*4/3 = 432;
        // landscape 1920x1080 gives 324 by 243.
        int smallWidth = Math.min(width, height) * 3 / 10;
        int smallHeight = width < height ? smallWidth * 4 / 3 : smallWidth * 3 / 4;

        // During a drag the lower bound drops by a full small width, so the video can slide
        // completely past the right edge. With a 16 px gap and no right margin, that is 16 - 324 =
        // -308.
        int minRight = mMarginRight + mGap - (mDragging ? smallWidth : 0);
        // Max keeps the range valid when the screen is too small for the video between the
        // margins; the video then sits at the minimum.
        int maxRight = Math.max(minRight, width - mMarginLeft - mGap - smallWidth);
        int minBottom = mMarginBottom + mGap;
        int maxBottom = Math.max(minBottom, height - mMarginTop - mGap - smallHeight);

        LayoutParams params = (LayoutParams) mSmallContainer.getLayoutParams();
        params.width = smallWidth;
        params.height = smallHeight;
        // With 1080 px width, 16 px gap and no margins, rightMargin is clamped to 16..740 (or
        // -308..740 while dragging); an offset of 100 puts it at 116.
        params.rightMargin = Math.max(minRight, Math.min(maxRight, mMarginRight + mGap + mOffsetX));
        params.bottomMargin = Math.max(minBottom, Math.min(maxBottom, mMarginBottom + mGap + mOffsetY));

        LayoutParams restoreParams = (LayoutParams) mRestoreButn.getLayoutParams();
        // The restore button sits flush against the right margin at the small video's current
        // height, so it appears where the video was tucked away.
        restoreParams.rightMargin = mMarginRight;
        restoreParams.bottomMargin = params.bottomMargin;

        LayoutParams iconsParams = (LayoutParams) mIconsLayout.getLayoutParams();
        iconsParams.leftMargin = mMarginLeft + mGap;
        iconsParams.bottomMargin = mMarginBottom + mGap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragTouchDown = AudioVideoLayer.isTouchInView(mSmallContainer, ev);
            mDragging = false;
            mDownRawX = ev.getRawX();
            mDownRawY = ev.getRawY();
            // Re-runs the layout math so the clamped margins, and the offsets derived from them,
            // match the current size even if the stored offset was out of range.
            layoutSmallVideo(getWidth(), getHeight());
            LayoutParams params = (LayoutParams) mSmallContainer.getLayoutParams();
            mDownOffsetX = params.rightMargin - mMarginRight - mGap;
            mDownOffsetY = params.bottomMargin - mMarginBottom - mGap;
        }
        // Children and onInterceptTouchEvent see the event first; the drag is finished only after
        // super has dispatched the up or cancel.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mDragging) {
                finishDrag();
            }
            mDragTouchDown = false;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragTouchDown && !mDragging && !mLocked && !mAdjustingVolumn
                && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Movement is measured in raw screen coordinates because the small container moves
            // under the finger during a drag.
            if (Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop) {
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps ancestors, such as AudioVideoLayer's volume drag, from taking the
                    // gesture once the small video is being dragged.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // Intercepting sends the small container ACTION_CANCEL, so a drag never ends in a click
        // that swaps the videos.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Offsets grow leftward and upward, so finger movement is subtracted: a down
                // offset of 100 and a finger moved 60 px right gives 40.
                mOffsetX = mDownOffsetX - (int) (ev.getRawX() - mDownRawX);
                mOffsetY = mDownOffsetY - (int) (ev.getRawY() - mDownRawY);
                requestLayout();
            }
            // Every event is consumed while dragging, so the up or cancel also ends here.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void finishDrag() {
        // 按最后一次移动算出位置（此时可能还没重新布局）
        layoutSmallVideo(getWidth(), getHeight());
        LayoutParams params = (LayoutParams) mSmallContainer.getLayoutParams();
        mDragging = false;
        // True when more than half of the video is past the right bound. With width 324 and a 16
        // px gap, rightMargin must be below 16 - 162 = -146.
        if (params.rightMargin < mMarginRight + mGap - params.width / 2) {
            // 一半以上拖出了右边：收起
            mOffsetX = 0;
            // Horizontal offset returns to 0 so the video comes back at the right edge on restore;
            // vertical position is kept, which also keeps the restore button at that height.
            mOffsetY = params.bottomMargin - mMarginBottom - mGap;
            changeSmallVideoMinimize(true, true);
        } else {
            // Stores the clamped position as the new offset, so the next drag starts exactly where
            // the video is drawn.
            mOffsetX = params.rightMargin - mMarginRight - mGap;
            mOffsetY = params.bottomMargin - mMarginBottom - mGap;
        }
        requestLayout();
    }

    private void changeSmallVideoMinimize(boolean min, boolean byUser) {
        // Repeating the current state does nothing, so no event is posted and no listener is
        // called.
        if (mSmallVideoMinimize == min) {
            return;
        }
        DebugLog.i(TAG, "small video minimize " + min + " byUser " + byUser);
        mSmallVideoMinimize = min;
        updateSmallVisibility();
        TalkManager.getInstance().postTalkEvent(min ? ExternalInterface.EVENT_HIDE_SMALL_WINDOWN : ExternalInterface.EVENT_SHOW_SMALL_WINDOWN, null);
        // Only user actions reach the listener; setSmallVideoMinimize passes false, so a state set
        // from outside is not echoed back to its caller.
        if (byUser && mMinimizeLsnr != null) {
            mMinimizeLsnr.onSmallVideoMinimizeChange(min);
        }
    }

    private void updateSmallVisibility() {
        mSmallContainer.setVisibility(mSmallVideoVisible && !mSmallVideoMinimize ? VISIBLE : GONE);
        mRestoreButn.setVisibility(mSmallVideoVisible && mSmallVideoMinimize ? VISIBLE : GONE);
    }

    private void refreshIcons() {
        mMuteIcon.setVisibility(mMute ? VISIBLE : GONE);
        mVolumnMuteIcon.setVisibility(mVolumnMute ? VISIBLE : GONE);
        mMuteByHimIcon.setVisibility(mMuteByHim ? VISIBLE : GONE);
        mHoldByHimIcon.setVisibility(mHoldByHim ? VISIBLE : GONE);
    }

    public void resetBigVideoScale() {
        mBigContainer.scale(0);
    }

    public void setMute(boolean mute) {
        mMute = mute;
        refreshIcons();
    }

    public void setVolumnMute(boolean mute) {
        mVolumnMute = mute;
        refreshIcons();
    }

    public void setVideoMarginBottom(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        requestLayout();
    }

    public void setSmallVideoMinizimeLsnr(AudioVideoLayer.OnSmallVideoHiddenListner lsnr) {
        mMinimizeLsnr = lsnr;
    }

    /**
     * 关闭自己的摄像头时，本地画面换成“摄像头已关闭”
     */
    public void setStopMyVideo(boolean stop) {
        // INVISIBLE hides the local picture but keeps the surface's place in the layout; the hint
        // label is shown instead.
        mLocalView.getSurface().setVisibility(stop ? INVISIBLE : VISIBLE);
        mStopVideoHint.setVisibility(stop ? VISIBLE : GONE);
    }

    /**
     * 按下时落在小画面上，直到抬起
     */
    public boolean isDragTargetTouchDown() {
        return mDragTouchDown;
    }

    /**
     * 落在小画面或收起后的“小窗”按钮上
     */
    public boolean isInDragTargetRect(MotionEvent event) {
        return AudioVideoLayer.isTouchInView(mSmallContainer, event)
                || AudioVideoLayer.isTouchInView(mRestoreButn, event);
    }

    /**
     * Volume drags are allowed only when the press did not start on the small video, the big
     * video's scale is at most 1.0, and the zoom container reports a single finger.
     */
    public boolean isVolumnAdjustEnabled() {
        return !mDragTouchDown && mBigContainer.getScale() <= 1.0F && mBigContainer.isSingleFinger();
    }

    public boolean isSingleFinger() {
        return mBigContainer.isSingleFinger();
    }

    public void onHoldByHim(boolean holdByHim) {
        mHoldByHim = holdByHim;
        refreshIcons();
    }

    public void onMuteByHim(boolean muteByHim) {
        mMuteByHim = muteByHim;
        refreshIcons();
    }

    /**
     * 对方静音、保持的状态按 CallManager 当前值刷新
     */
    public void updateIcons() {
        mMuteByHim = CallManager.getInstance().isMuteByHim();
        mHoldByHim = CallManager.getInstance().isHoldByHim();
        refreshIcons();
    }

    /**
     * 调节音量时小画面不响应拖动和点击
     */
    public void setAdjustingVolumn(boolean adjusting) {
        mAdjustingVolumn = adjusting;
    }

    public void setSmallVideoMinimize(boolean min) {
        changeSmallVideoMinimize(min, false);
    }

    public boolean isSmallVideoLocal() {
        return mSmallVideoLocal;
    }

    public void setSmallVideoLocal(boolean local) {
        // No change means no re-parenting of the views and no log.
        if (mSmallVideoLocal == local) {
            return;
        }
        DebugLog.i(TAG, "setSmallVideoLocal " + local);
        mSmallVideoLocal = local;
        placeVideos();
    }

    public void setSmallVideoVisible(boolean visible) {
        mSmallVideoVisible = visible;
        updateSmallVisibility();
    }

    /**
     * 锁定时小画面不能拖动、互换；本地画面在小窗时保持在最上层
     */
    public void lockLayer(boolean locked) {
        mLocked = locked;
        // The local view is locked only while it sits in the small container; a local view in the
        // big container is never locked.
        mLocalView.lockLayer(locked && mSmallVideoLocal);
        mLocalView.updateWindow();
    }

    public void resetBigVideoType() {
        mRemoteView.setVideoType(CallManager.TYPE_REMOTE);
    }

    public void resetLocalVideo() {
        mLocalView.resetVideoType();
    }
}
