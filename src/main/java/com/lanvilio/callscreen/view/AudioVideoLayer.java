/*
 * Hosts the call's main area and swaps its content when the call type changes: a VideoPagerView
 * for video calls, or a name, number and state panel built in code for audio calls. It caches all
 * display state (mute, volume off, stopped camera, small-video margins, placement, minimize flag,
 * lock) so setCallType can push it into a freshly created pager, while each setter also forwards
 * to the current pager when one exists. Touches are handled in three stages: dispatchTouchEvent
 * decides taps, onInterceptTouchEvent takes vertical drags away from children, and onTouchEvent
 * turns drag distance into volume steps. Volume goes through CallManager, and a VolumnWindow shows
 * it until shortly after adjusting stops.
 */
package com.lanvilio.callscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkingFragment;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话主区域。视频通话放一个 VideoPagerView（双画面 + 屏幕共享页），语音通话放显示对方名字、号码和
 * 静音/声音状态的面板。点按这一区域触发点击；上下滑动或按音量键调节通话音量，并弹出 VolumnWindow 显示音量。
 */
public class AudioVideoLayer extends FrameLayout {
    private static final String TAG = "AudioVideoLayer";
    private static final int VOLUMN_STEP = 10; // 每一格调节的音量（0-100）
    /**
     * Milliseconds the volume window stays up after adjustVolumnFinish; a new adjustment within
     * this time cancels the pending dismiss.
     */
    private static final long VOLUMN_WINDOW_DISMISS_DELAY = 700;

    /**
     * Lets the host build and refresh a page indicator for the video pager; for audio calls
     * setCallType calls the create method with a null pager and false.
     */
    public interface VidePageIndicatorCreator {
        void onVidePageIndicatorCreate(ViewPager pager, boolean hasScreenShare);

        void onVidePageIndicatorUpdate(ViewPager pager, int position, boolean hasScreenShare);
    }

    public interface OnSmallVideoHiddenListner {
        void onSmallVideoMinimizeChange(boolean small);
    }

    public interface SmallVideoCallback {
        void setMute(boolean mute);

        void setVolumnMute(boolean mute);

        void setVideoMarginBottom(int left, int top, int right, int bottom);

        void setSmallVideoMinizimeLsnr(OnSmallVideoHiddenListner lsnr);

        void setStopMyVideo(boolean stop);
    }

    /**
     * Starts at -1 so the first setCallType call, whatever its type, is never skipped by the
     * equality check.
     */
    private int mCallType = -1;
    private VideoPagerView mVideoPagerView;
    private SmallVideoCallback mSmallVideoCallback;
    private View mAudioPanel;
    private TextView mNameText;
    private TextView mNumberText;
    private TextView mMuteText;
    private TextView mVolumnMuteText;

    private String mName;
    private String mNumber;
    private boolean mMute;
    private boolean mVolumnMute;
    private boolean mStopMyVideo;
    /**
     * Remembers which side the local video was on, so it survives a switch to audio and back; it
     * is read from the old pager before that pager is dropped.
     */
    private boolean mSmallVideoLocal = true;
    private boolean mSmallVideoMinimize;
    private boolean mSingleMeetingMode;
    private boolean mLocked;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private VidePageIndicatorCreator mIndicatorCreator;
    private OnSmallVideoHiddenListner mMinimizeLsnr;

    private View mMuteByHimIcon;
    private View mHoldByHimLayout;
    private ValueAnimator mBlinkAnimator;
    private boolean mMuteByHim;
    private boolean mHoldByHim;

    /**
     * Views whose touches are neither a tap on this layer nor a volume drag; duplicates and nulls
     * are not added.
     */
    private final List<View> mClickableViews = new ArrayList<>();
    private VolumnWindow mVolumnWindow;
    private final int mTouchSlop;
    /**
     * Vertical drag distance in pixels for one volume step, 24dp; at density 2 this is 48 px.
     */
    private final int mVolumnAdjustScale;
    private float mDownX;
    private float mDownY;
    /**
     * Y position at which the remaining, not yet applied, drag distance starts; it moves by whole
     * steps so that leftover pixels carry over.
     */
    private float mLastY;
    /**
     * Set on ACTION_DOWN when the press starts on a clickable view or on the pager's drag target;
     * it blocks both tap and volume drag for the whole gesture.
     */
    private boolean mIgnoreGesture;
    /**
     * Still true at ACTION_UP only if the finger stayed within touch slop, no second pointer went
     * down, and the gesture was not cancelled.
     */
    private boolean mTapCandidate;
    private boolean mVolumnDragging;

    /**
     * Tracks the pager's minimize state in mSmallVideoMinimize before passing it on, so a
     * recreated pager starts minimized or not as the user last left it.
     */
    private final OnSmallVideoHiddenListner mInnerMinimizeLsnr = new OnSmallVideoHiddenListner() {
        @Override
        public void onSmallVideoMinimizeChange(boolean small) {
            mSmallVideoMinimize = small;
            if (mMinimizeLsnr != null) {
                mMinimizeLsnr.onSmallVideoMinimizeChange(small);
            }
        }
    };

    /**
     * Closes the volume window and lets the pager react to the small video again; it runs delayed
     * after adjusting stops, and immediately on detach.
     */
    private final Runnable mDismissVolumnWindow = new Runnable() {
        @Override
        public void run() {
            if (mVolumnWindow != null) {
                mVolumnWindow.dismiss();
                mVolumnWindow = null;
            }
            if (mVideoPagerView != null) {
                mVideoPagerView.setAdjustingVolumn(false);
            }
        }
    };

    public AudioVideoLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mVolumnAdjustScale = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        // The layout editor has no call state, so the CallManager lookup is skipped there.
        if (isInEditMode()) {
            return;
        }
        // The initial volume-off flag comes from the current call volume, where 0 means the sound
        // is off.
        mVolumnMute = CallManager.getInstance().getVolumn() == 0;
    }

    /**
     * @param type TalkingFragment.AUDIO 或 TalkingFragment.VIDEO；类型不变时什么也不做
     */
    public void setCallType(int type) {
        if (mCallType == type) {
            return;
        }
        DebugLog.i(TAG, "setCallType " + type);
        mCallType = type;
        // Read before the old pager is discarded, because the user may have swapped the videos by
        // tapping the small one.
        if (mVideoPagerView != null) {
            mSmallVideoLocal = mVideoPagerView.isSmallVideoLocal();
        }
        // Both content kinds are rebuilt from scratch; clearing mAudioPanel makes updateAudioPanel
        // a no-op while in video mode.
        removeAllViews();
        mVideoPagerView = null;
        mSmallVideoCallback = null;
        mAudioPanel = null;
        if (type == TalkingFragment.VIDEO) {
            mVideoPagerView = new VideoPagerView(getContext(), null);
            mSmallVideoCallback = mVideoPagerView;
            addView(mVideoPagerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mIndicatorCreator != null) {
                mVideoPagerView.setVidePageIndicatorCreator(mIndicatorCreator);
                mVideoPagerView.initIndicator();
            }
            // The new pager knows none of the cached state, so every flag is pushed into it before
            // its icons are refreshed.
            mSmallVideoCallback.setSmallVideoMinizimeLsnr(mInnerMinimizeLsnr);
            mSmallVideoCallback.setMute(mMute);
            mSmallVideoCallback.setVolumnMute(mVolumnMute);
            mSmallVideoCallback.setStopMyVideo(mStopMyVideo);
            mSmallVideoCallback.setVideoMarginBottom(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
            mVideoPagerView.setSmallVideoLocal(mSmallVideoLocal);
            mVideoPagerView.setSmallVideoMinimize(mSmallVideoMinimize);
            mVideoPagerView.setSmallVideoVisible(!mSingleMeetingMode);
            mVideoPagerView.lockLayer(mLocked);
            mVideoPagerView.updateIcons();
        } else {
            addView(createAudioPanel(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // 语音通话没有分页，指示器收起
            if (mIndicatorCreator != null) {
                mIndicatorCreator.onVidePageIndicatorCreate(null, false);
            }
        }
    }

    /**
     * Builds a vertical, centered column: name (one line, ellipsized), number, then the mute and
     * volume-off labels, which updateAudioPanel shows or hides.
     */
    private View createAudioPanel() {
        Context context = getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xFF1F2A36);

        mNameText = new TextView(context);
        mNameText.setTextColor(Color.WHITE);
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mNameText.setSingleLine(true);
        mNameText.setEllipsize(TextUtils.TruncateAt.END);
        panel.addView(mNameText);

        mNumberText = new TextView(context);
        mNumberText.setTextColor(0xFFB8C2CC);
        mNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNumberText.setSingleLine(true);
        panel.addView(mNumberText);

        mMuteText = createStateText(context, R.string.tk_view_mute);
        panel.addView(mMuteText);
        mVolumnMuteText = createStateText(context, R.string.tk_view_volumn_mute);
        panel.addView(mVolumnMuteText);

        // Assigned before updateAudioPanel, which returns early while mAudioPanel is null.
        mAudioPanel = panel;
        updateAudioPanel();
        return panel;
    }

    private static TextView createStateText(Context context, int textRes) {
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setTextColor(0xFFFFC857);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()), 0, 0);
        return text;
    }

    private void updateAudioPanel() {
        if (mAudioPanel == null) {
            return;
        }
        mNameText.setText(mName);
        mNumberText.setText(mNumber);
        // An empty or null number hides its row, so the name stays alone and centered.
        mNumberText.setVisibility(TextUtils.isEmpty(mNumber) ? GONE : VISIBLE);
        mMuteText.setVisibility(mMute ? VISIBLE : GONE);
        mVolumnMuteText.setVisibility(mVolumnMute ? VISIBLE : GONE);
    }

    public void setCallerInfo(String name, String number) {
        mName = name;
        mNumber = number;
        updateAudioPanel();
    }

    /**
     * @param muteByHim       被对方静音的图标
     * @param holdByHimLayout 对方保持通话的图标
     * @param blink           保持图标的闪烁动画
     */
    public void setIcons(View muteByHim, View holdByHimLayout, ValueAnimator blink) {
        // An animator being replaced is cancelled so it does not keep running on an icon that is
        // no longer managed; passing the same animator again leaves it running.
        if (mBlinkAnimator != null && mBlinkAnimator != blink) {
            mBlinkAnimator.cancel();
        }
        mMuteByHimIcon = muteByHim;
        mHoldByHimLayout = holdByHimLayout;
        mBlinkAnimator = blink;
        updateIcons();
    }

    /**
     * 按 CallManager 当前的对方静音、对方保持状态刷新图标
     */
    public void updateIcons() {
        // Re-reads both remote states from CallManager instead of trusting the last callbacks,
        // then refreshes this layer's icons and the pager's.
        mMuteByHim = CallManager.getInstance().isMuteByHim();
        mHoldByHim = CallManager.getInstance().isHoldByHim();
        applyRemoteIcons();
        if (mVideoPagerView != null) {
            mVideoPagerView.updateIcons();
        }
    }

    public void onMuteByHim(boolean muteByHim) {
        mMuteByHim = muteByHim;
        applyRemoteIcons();
        if (mVideoPagerView != null) {
            mVideoPagerView.onMuteByHim(muteByHim);
        }
    }

    public void onHoldByHim(boolean holdByHim) {
        mHoldByHim = holdByHim;
        applyRemoteIcons();
        if (mVideoPagerView != null) {
            mVideoPagerView.onHoldByHim(holdByHim);
        }
    }

    private void applyRemoteIcons() {
        if (mMuteByHimIcon != null) {
            mMuteByHimIcon.setVisibility(mMuteByHim ? VISIBLE : GONE);
        }
        if (mHoldByHimLayout != null) {
            mHoldByHimLayout.setVisibility(mHoldByHim ? VISIBLE : GONE);
        }
        if (mBlinkAnimator != null) {
            // The isStarted check keeps repeated updates during a hold from restarting the blink
            // from its beginning.
            if (mHoldByHim && !mBlinkAnimator.isStarted()) {
                mBlinkAnimator.start();
            } else if (!mHoldByHim) {
                mBlinkAnimator.cancel();
            }
        }
    }

    public void setMute(boolean mute) {
        mMute = mute;
        updateAudioPanel();
        if (mSmallVideoCallback != null) {
            mSmallVideoCallback.setMute(mute);
        }
    }

    /**
     * 设置通话音量（0-100），音量为 0 时显示声音关闭
     */
    public void setVolumn(int volumn) {
        // Whatever value CallManager keeps is read back, so the volume-off flag follows the stored
        // volume rather than the requested one.
        CallManager.getInstance().setVolumn(volumn);
        mVolumnMute = CallManager.getInstance().getVolumn() == 0;
        updateAudioPanel();
        if (mSmallVideoCallback != null) {
            mSmallVideoCallback.setVolumnMute(mVolumnMute);
        }
    }

    public boolean isVolumnMute() {
        return mVolumnMute;
    }

    /**
     * 按 delta 格调节音量并显示音量窗
     */
    public void adjustVolumn(int delta) {
        DebugLog.i(TAG, "adjustVolumn " + delta);
        // Cancels a pending dismiss so the window stays up while steps keep coming.
        removeCallbacks(mDismissVolumnWindow);
        // Each step is VOLUMN_STEP points; for example, volume 50 with delta 2 requests 70, and
        // delta -1 requests 40.
        setVolumn(CallManager.getInstance().getVolumn() + delta * VOLUMN_STEP);
        if (mVideoPagerView != null) {
            mVideoPagerView.setAdjustingVolumn(true);
        }
        // The window is created and shown once per adjusting session and then only updated; the
        // dismiss runnable clears it to null so the next session makes a new one.
        if (mVolumnWindow == null) {
            mVolumnWindow = new VolumnWindow(getContext());
            mVolumnWindow.show(this);
        }
        mVolumnWindow.setVolumn(CallManager.getInstance().getVolumn());
    }

    /**
     * 调节结束，音量窗稍后关闭
     */
    public void adjustVolumnFinish() {
        removeCallbacks(mDismissVolumnWindow);
        // Removing first makes repeated finish calls restart the 700 ms delay instead of queuing
        // several dismissals.
        postDelayed(mDismissVolumnWindow, VOLUMN_WINDOW_DISMISS_DELAY);
    }

    public void setStopMyVideo(boolean stop) {
        mStopMyVideo = stop;
        if (mSmallVideoCallback != null) {
            mSmallVideoCallback.setStopMyVideo(stop);
        }
    }

    public void setSmallVideoMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        if (mSmallVideoCallback != null) {
            mSmallVideoCallback.setVideoMarginBottom(left, top, right, bottom);
        }
    }

    public void setSmallVideoLocal(boolean local) {
        mSmallVideoLocal = local;
        if (mVideoPagerView != null) {
            mVideoPagerView.setSmallVideoLocal(local);
        }
    }

    public boolean isSmallVideoLocal() {
        // Prefers the live pager's answer, since a tap on the small video can change it without
        // passing through this class.
        return mVideoPagerView != null ? mVideoPagerView.isSmallVideoLocal() : mSmallVideoLocal;
    }

    /**
     * TalkingFragment 传入的是“小画面显示”：它以 !mIsHideSmallVideo 调用，
     * 而 OnSmallVideoHiddenListner 回报的 small 为 true 表示已收起。所以 false 收起小画面，true 显示。
     */
    public void setSmallVideoMinimize(boolean show) {
        mSmallVideoMinimize = !show;
        if (mVideoPagerView != null) {
            mVideoPagerView.setSmallVideoMinimize(mSmallVideoMinimize);
        }
    }

    public void setOnSmallVideoMinimizeLsnr(OnSmallVideoHiddenListner lsnr) {
        mMinimizeLsnr = lsnr;
    }

    /**
     * 单人会议（没有其他成员）时不显示小画面
     */
    public void setSingleMeetingMode(boolean single) {
        mSingleMeetingMode = single;
        if (mVideoPagerView != null) {
            mVideoPagerView.setSmallVideoVisible(!single);
        }
    }

    public void initVideoPageIndicator(VidePageIndicatorCreator creator) {
        mIndicatorCreator = creator;
        if (mVideoPagerView != null) {
            mVideoPagerView.setVidePageIndicatorCreator(creator);
            mVideoPagerView.initIndicator();
        }
    }

    public void changeRemoteScreen() {
        if (mVideoPagerView != null) {
            mVideoPagerView.changeScreen();
        }
    }

    public void resetVideoType() {
        if (mVideoPagerView != null) {
            mVideoPagerView.resetVideoType();
        }
    }

    public void lockLayer(boolean lock) {
        mLocked = lock;
        if (mVideoPagerView != null) {
            mVideoPagerView.lockLayer(lock);
        }
    }

    /**
     * 从这些（显示中的）视图上开始的触摸不算本区域的点击，也不调音量
     */
    public void addClickableView(View view) {
        if (view != null && !mClickableViews.contains(view)) {
            mClickableViews.add(view);
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, so it works for views in
     * any parent; left and top edges count as inside, right and bottom do not. Hidden views, or
     * views with a hidden ancestor, never match.
     */
    static boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    private boolean isOnClickableView(MotionEvent event) {
        for (View view : mClickableViews) {
            if (isTouchInView(view, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only records state here; children still receive every event, and the click is decided
        // after they have handled ACTION_UP.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mVolumnDragging = false;
                // Presses on the small video or its restore button belong to the pager's drag and
                // click handling, not to this layer.
                mIgnoreGesture = isOnClickableView(ev)
                        || (mVideoPagerView != null && mVideoPagerView.isInDragTargetRect(ev));
                mTapCandidate = !mIgnoreGesture;
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the down point on either axis; once exceeded, the gesture
                // can no longer become a tap even if the finger returns.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mTapCandidate = false;
                }
                break;
            // A second finger means a pinch or multi-touch gesture, which is never a tap.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mTapCandidate = false;
                break;
            default:
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // The tap fires after super has dispatched ACTION_UP, and it fires even if a child
        // consumed the touch, unless the press started on an ignored view.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTapCandidate) {
            mTapCandidate = false;
            performClick();
        }
        return handled;
    }

    /**
     * A volume drag needs exactly one pointer, a press that was not ignored, the pager allowing it
     * (no zoom, no drag on the small video), and mostly vertical movement past the slop.
     */
    private boolean canStartVolumnDrag(MotionEvent ev) {
        if (mIgnoreGesture || ev.getPointerCount() != 1) {
            return false;
        }
        if (mVideoPagerView != null && !mVideoPagerView.isVolumnAdjustEnabled()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Vertical must exceed both slop and horizontal distance; for example, dx 30 and dy 20 is
        // treated as horizontal and left to the children.
        return dy > mTouchSlop && dy > dx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a volume drag starts, returning true makes the framework send ACTION_CANCEL to the
        // child holding the touch and route the rest of the gesture to onTouchEvent.
        if (!mVolumnDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && canStartVolumnDrag(ev)) {
            mVolumnDragging = true;
            mLastY = ev.getY();
        }
        return mVolumnDragging;
    }

    /**
     * 点击由 dispatchTouchEvent 判定；这里只处理上下滑动调音量，每滑过 mVolumnAdjustScale 调一格，上滑增大
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The drag can also start here when no child took the down event, since the events
                // then arrive without passing through interception.
                if (!mVolumnDragging && canStartVolumnDrag(ev)) {
                    mVolumnDragging = true;
                    mLastY = ev.getY();
                }
                if (mVolumnDragging) {
                    // Integer division truncates toward zero. With a 48 px scale, moving up from
                    // 500 to 390 gives 110/48 = 2 steps; moving down from 500 to 560 gives -60/48
                    // = -1 step.
                    int step = (int) ((mLastY - ev.getY()) / mVolumnAdjustScale);
                    if (step != 0) {
                        adjustVolumn(step);
                        // Only the distance used up is removed: 500 - 2*48 = 404, so the 14 px
                        // left over counts toward the next step.
                        mLastY -= step * mVolumnAdjustScale;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a drag only schedules the window's dismissal; the volume already applied
                // stays.
                if (mVolumnDragging) {
                    mVolumnDragging = false;
                    adjustVolumnFinish();
                }
                break;
            default:
        }
        // Returning true for every event, including ACTION_DOWN, keeps this layer receiving the
        // rest of the gesture when no child consumed it.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mDismissVolumnWindow);
        // Run at once rather than posted, because callbacks posted to a detached view may not run
        // and the volume window would stay open.
        mDismissVolumnWindow.run();
        if (mBlinkAnimator != null) {
            mBlinkAnimator.cancel();
        }
    }
}
