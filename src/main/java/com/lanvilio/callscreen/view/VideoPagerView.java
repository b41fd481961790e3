/*
 * Shows a two-page swipeable call video area: page 0 holds a zoomable screen-share stream and page
 * 1 the double video view. A listener registered with CallManager tracks whether a screen share is
 * active; on each start or stop it posts to the UI thread, raises a talk event, and updatePage
 * moves the pager and rebuilds or removes the share view. Swiping is only allowed while a share is
 * active, with a single finger, and not while the small video's drag target is held. Page changes
 * go to an optional indicator creator, which must be set before initIndicator for the indicator to
 * be created. Most call-control methods pass straight through to the double video view.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.utils.ActionLog;

public class VideoPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener,
        AudioVideoLayer.SmallVideoCallback, ZoomLayout.ZoomListener {
    protected static final String TAG = "VideoPagerView";
    /**
     * Adapter positions: the share page sits left of the double-video page, and MyAdapter has
     * exactly these two.
     */
    public static final int INDEX_SHARE_SCREEN = 0;
    public static final int INDEX_DOUBEL_VIDEO_SCREEN = 1;
    /**
     * Page index waiting to be applied once the window is visible again; -1 means nothing is
     * pending.
     */
    private int mDelayChangePage = -1;
    private ViewPager mViewPager;
    private ZoomLayout mShareScreenContainer;
    private RemoteVideoView mShareScreenView;
    private DoubleVideoView mDoubleVideoView;
    /**
     * Gates swiping and changeScreen. It is seeded from CallManager in init and then written by
     * the call listener.
     */
    private boolean mHasScreenShare;
    private AudioVideoLayer.VidePageIndicatorCreator mVidePageIndicatorCreator;
    /**
     * Receives share start and stop from CallManager; registered in init and onAttachedToWindow,
     * removed in onDetachedFromWindow.
     */
    private CallManager.CallListener mCallListener = new CallManager.CallAdapter() {

        @Override
        public void onScreenShare(boolean start) {
            DebugLog.i(TAG, "onScreenShare " + start);
            mHasScreenShare = start;
            // The flag is set at once; each posted block reports its own start or stop, and the
            // page follows the flag's current value.
            post(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_OPEN_SHARE_SCREEN,
                                null);
                        ToastUtil.toast(getContext(), R.string.tk_receive_screen_share);
                    } else {
                        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CLOSE_SHARE_SCREEN,
                                null);
                    }
                    updatePage();
                }
            });
        }

        @Override
        public void onScreenShareReset() {
            DebugLog.i(TAG, "onScreenShareReset " + mHasScreenShare);
            // Restores the share type on the current share view without rebuilding it or changing
            // page.
            if (mShareScreenView != null) {
                mShareScreenView.setVideoType(CallManager.TYPE_SHARE);
            }
        }
    };

    public VideoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview no children are built and no listener is registered, so
        // every other method would meet null fields there.
        if (isInEditMode()) {
            return;
        }
        init();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        DebugLog.i(TAG,"onVisibilityChanged");
        if (mDelayChangePage != -1) {
            mViewPager.setCurrentItem(mDelayChangePage, false);
            updateIndicator(mViewPager.getCurrentItem());
            DebugLog.i(TAG, "pageIndex : " + mViewPager.getCurrentItem());
            mDelayChangePage = -1;
        }
    }

    protected void init() {
        DebugLog.i(TAG, "init()");
        // The custom pager is what blocks swiping while no share is active; see MyViewPager.
        mViewPager = new MyViewPager(getContext(), null);
        LayoutParams pagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mViewPager, pagerLayoutParams);
        mViewPager.setFocusable(false);

        mDoubleVideoView = new DoubleVideoView(getContext(), null);
        LayoutParams doubuleVideoLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDoubleVideoView.setLayoutParams(doubuleVideoLayoutParams);

        mShareScreenContainer = new ZoomLayout(getContext(), null);
        mShareScreenContainer.setAlwaysCanScrollHorizontally(-1);
        mShareScreenContainer.setZoomListener(this);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mShareScreenContainer.setLayoutParams(layoutParams);

        //共享视频流
        mShareScreenView = new RemoteVideoView(getContext(), null);
        LayoutParams shareScreenLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mShareScreenContainer.addZoomView(mShareScreenView, shareScreenLayoutParams);
        mShareScreenView.setVideoType(CallManager.TYPE_SHARE);
        // Registration comes before reading the current state, so a share that starts in between
        // still reaches updatePage through the listener.
        CallManager.getInstance().registerCallListener(mCallListener);
        mHasScreenShare = CallManager.getInstance().hasScreenShare();
        DebugLog.i(TAG, "init : " + mHasScreenShare);

        mViewPager.setAdapter(new MyAdapter());
        // The pager starts on the double-video page; initIndicator moves it to the share page if a
        // share is already running.
        mViewPager.setCurrentItem(INDEX_DOUBEL_VIDEO_SCREEN);
        // On API 26 and up, whenever the horizontal offset lands exactly on 0 or on plus or minus
        // either real screen dimension (both orientations are covered), it is nudged one pixel:
        // right on the share page, left otherwise. If page 1 settles at scrollX 1080, the offset
        // becomes 1079, which no longer matches, so the nudge does not repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Point point = DisplayUtils.getRealScreenSize(getContext());
            mViewPager.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX == -point.x || scrollX == -point.y || scrollX == point.x || scrollX == point.y
                            || scrollX == 0) {
                        if (mViewPager.getCurrentItem() == INDEX_SHARE_SCREEN) {
                            mViewPager.scrollBy(1, 0);
                        } else {
                            mViewPager.scrollBy(-1, 0);
                        }

                    }
                    Log.i(TAG, "scrollX" + scrollX + ",scrollY" + scrollY + ",oldScrollX " + oldScrollX + ",oldScrollY" + oldScrollY);
                }
            });
        }
    }

    /**
     * Runs on the UI thread through the listener's post. A start always builds a fresh
     * RemoteVideoView for the share stream, so every share session gets a new view. A stop removes
     * it and returns to page 1, deferred if the window is hidden.
     */
    private synchronized void updatePage() {
        DebugLog.i(TAG, "updatePage : " + mHasScreenShare);
        //show page
        if (mHasScreenShare) {
            DebugLog.i(TAG, "show share Page ");
            // Animated move to the share page; the indicator is then updated through
            // onPageSelected once initIndicator has added this view as a page listener.
            mViewPager.setCurrentItem(INDEX_SHARE_SCREEN, true);
            if (mShareScreenView != null) {
                mShareScreenContainer.removeView(mShareScreenView);
            }
            mShareScreenView = new RemoteVideoView(getContext(), null);
            mShareScreenView.setVideoType(CallManager.TYPE_SHARE);
            LayoutParams layoutSharePage = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mShareScreenContainer.addZoomView(mShareScreenView, layoutSharePage);
        } else {
            DebugLog.i(TAG, "hide share Page ");
            //release
            if (mShareScreenView != null) {
                mShareScreenContainer.removeView(mShareScreenView);
            }
            // While the window is hidden the page change is stored and applied by
            // onVisibilityChanged without animation.
            if (getWindowVisibility() != VISIBLE) {
                mDelayChangePage = INDEX_DOUBEL_VIDEO_SCREEN;
                DebugLog.i(TAG, "delayChangePage : " + mDelayChangePage);
            } else {
                mViewPager.setCurrentItem(INDEX_DOUBEL_VIDEO_SCREEN, true);
                updateIndicator(mViewPager.getCurrentItem());
                DebugLog.i(TAG, "pageIndex : " + mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Creates the indicator with the current share state, starts page-change delivery to this
     * view, and jumps to the share page without animation if a share is already running. Each call
     * adds this view as one more page listener.
     */
    public void initIndicator() {
        if (mVidePageIndicatorCreator != null) {
            mVidePageIndicatorCreator.onVidePageIndicatorCreate(mViewPager, mHasScreenShare);
        }
        mViewPager.addOnPageChangeListener(this);
        if (mHasScreenShare) {
            mViewPager.setCurrentItem(INDEX_SHARE_SCREEN);
        }
    }

    /**
     * Does nothing without an active share. Either way the toggle goes, both zoom states get the
     * same reset that an orientation change triggers in MyViewPager.
     */
    public void changeScreen() {
        if(!mHasScreenShare) {
            return;
        }
        if (mViewPager.getCurrentItem() == INDEX_SHARE_SCREEN) {
            mViewPager.setCurrentItem(INDEX_DOUBEL_VIDEO_SCREEN);
            mDoubleVideoView.resetBigVideoScale();
            mShareScreenContainer.scale(0);
        } else {
            mViewPager.setCurrentItem(INDEX_SHARE_SCREEN);
            mDoubleVideoView.resetBigVideoScale();
            mShareScreenContainer.scale(0);
        }
    }

    public void setVidePageIndicatorCreator(AudioVideoLayer.VidePageIndicatorCreator
                                                    creator) {
        mVidePageIndicatorCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; the registration in init makes the first one a no-op.
        CallManager.getInstance().registerCallListener(mCallListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.i(TAG,"onDetachedFromWindow");
        // Pairs with the registration in init and in onAttachedToWindow.
        CallManager.getInstance().unregisterCallListener(mCallListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.i(TAG, "onPageSelected " + position + " hasScreenShare:" + mHasScreenShare);
        updateIndicator(position);
        if(position == INDEX_DOUBEL_VIDEO_SCREEN) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mViewPager.scrollBy(1, 0);
                    }
                }
            }, 200);
        }
    }

    /**
     * Skipped when no creator was set; the share flag lets the creator reflect whether the share
     * page is reachable.
     */
    private void updateIndicator(int position) {
        if (mVidePageIndicatorCreator != null) {
            mVidePageIndicatorCreator.onVidePageIndicatorUpdate(mViewPager, position, mHasScreenShare);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the same two views for the whole lifetime of this view instead of creating pages. Any
     * position other than 0 or 1 throws.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DebugLog.i(TAG, "instantiateItem " + position);
            switch (position) {
                case INDEX_SHARE_SCREEN:
                    // The parent check avoids adding a view that is still attached, which
                    // ViewGroup.addView rejects with an exception.
                    if(mShareScreenContainer.getParent() == null) {
                        container.addView(mShareScreenContainer);
                    }

                    return mShareScreenContainer;
                case INDEX_DOUBEL_VIDEO_SCREEN:
                    if(mDoubleVideoView.getParent() == null) {
                        container.addView(mDoubleVideoView);
                    }
                    return mDoubleVideoView;
                default:
                    throw new IllegalArgumentException("position out of bound " + position);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DebugLog.i(TAG, "destroyItem " + position);
            // Detaching here lets a later instantiateItem add the same instance again.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The objects returned by instantiateItem are the page views themselves, so identity
            // is enough.
            return view == o;
        }
    }

    /**
     * ViewPager that resets zoom on orientation changes and takes part in touch handling only
     * while a share is active.
     */
    private class MyViewPager extends ViewPager {

        /**
         * Last seen orientation, so a configuration change that keeps the orientation leaves the
         * zoom alone.
         */
        private int mScreenOrientation;

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            mScreenOrientation = getResources().getConfiguration().orientation;
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            //重置共享时缩放
            if (mScreenOrientation != newConfig.orientation) {
                // Stored before resetting so only the first callback of a rotation resets; the
                // null checks cover calls arriving before init has built both views.
                mScreenOrientation = newConfig.orientation;
                if (mShareScreenContainer != null) {
                    mShareScreenContainer.scale(0);
                }
                if (mDoubleVideoView != null) {
                    mDoubleVideoView.resetBigVideoScale();
                }
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            ActionLog.logAction(ev, TAG + "onIntercept");
            // Without a share the pager never intercepts, so all touches go to the page children
            // and swiping is off.
            if (mHasScreenShare == false) {
                return false;
            }
            // A held drag target on the double video view keeps the gesture with that view.
            if (isDragTargetTouchDown()) {
                return false;
            }
            // Multi-finger gestures stay with the children, such as pinch zoom in the share
            // container.
            if (isSingleFinger()) {
                return super.onInterceptTouchEvent(ev);
            }
            return false;
        }


        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            ActionLog.logAction(ev, TAG + "onTouchEvent");
            if (mHasScreenShare == false) {
                return false;
            }
            // When a second finger joins, the pager receives a cancel so any drag in progress
            // ends, then the event gets its original action back before it goes on.
            if (isSingleFinger()) {
                return super.onTouchEvent(ev);
            } else { //cancel viewpager touch.
                int action = ev.getAction();
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                ev.setAction(action);
                return false;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Turned off before every draw, so children never draw from a cached bitmap.
            setChildrenDrawingCacheEnabled(false);
            super.onDraw(canvas);
        }
    }

    @Override
    public void setMute(boolean mute) {
        mDoubleVideoView.setMute(mute);
    }

    @Override
    public void setVolumnMute(boolean mute) {
        mDoubleVideoView.setVolumnMute(mute);
    }

    @Override
    public void setVideoMarginBottom(int left, int top, int right, int bottom) {
        mDoubleVideoView.setVideoMarginBottom(left, top, right, bottom);
    }

    @Override
    public void setSmallVideoMinizimeLsnr(AudioVideoLayer.OnSmallVideoHiddenListner lsnr) {
        mDoubleVideoView.setSmallVideoMinizimeLsnr(lsnr);
    }

    @Override
    public void setStopMyVideo(boolean stop) {
        mDoubleVideoView.setStopMyVideo(stop);
    }

    public boolean isDragTargetTouchDown() {
        return mDoubleVideoView.isDragTargetTouchDown();
    }

    public boolean isInDragTargetRect(MotionEvent event) {
        return mDoubleVideoView.isInDragTargetRect(event);
    }

    /**
     * On the share page volume adjustment is allowed only when not zoomed in and with one finger:
     * at scale 1.5 it is refused, at 1.0 it is allowed. Any other index returns true.
     */
    public boolean isVolumnAdjustEnabled() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == INDEX_SHARE_SCREEN) {
            return mShareScreenContainer.getScale() <= 1.0F
                    && mShareScreenContainer.isSingleFinger();
        } else if(currentItem == INDEX_DOUBEL_VIDEO_SCREEN) {
            return mDoubleVideoView.isVolumnAdjustEnabled();
        } else {
            return true;
        }
    }

    /**
     * True only if both the share container and the double video view report a single finger, so a
     * pinch on either counts as multi-finger.
     */
    public boolean isSingleFinger() {
        return mShareScreenContainer.isSingleFinger() && mDoubleVideoView.isSingleFinger();
    }

    @Override
    public void onZoomMax() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_max);
    }
    @Override
    public void onZoomMin() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_min);
    }

    public void onHoldByHim(boolean holdByHim) {
        mDoubleVideoView.onHoldByHim(holdByHim);
    }

    public void onMuteByHim(boolean muteByHim) {
        mDoubleVideoView.onMuteByHim(muteByHim);
    }

    public void updateIcons() {
        mDoubleVideoView.updateIcons();
    }

    public void setAdjustingVolumn(boolean adjusting) {
        mDoubleVideoView.setAdjustingVolumn(adjusting);
    }

    public void setSmallVideoMinimize(boolean min) {
        mDoubleVideoView.setSmallVideoMinimize(min);
    }

    public boolean isSmallVideoLocal() {
        return mDoubleVideoView.isSmallVideoLocal();
    }

    public void setSmallVideoLocal(boolean local) {
        mDoubleVideoView.setSmallVideoLocal(local);
    }

    public void setSmallVideoVisible(boolean visible) {
        mDoubleVideoView.setSmallVideoVisible(visible);
    }

    public void lockLayer(boolean locked) {
        mDoubleVideoView.lockLayer(locked);
    }

    public void resetVideoType() {
        // The big video type is reset before the local video.
        mDoubleVideoView.resetBigVideoType();
        mDoubleVideoView.resetLocalVideo();
    }
}
