/*
 * A pinch-zoom container for one zoom view. Instead of scaling the drawing, onMeasure measures
 * that view at the layout's size times mScale and onLayout places it at the rounded offsets, so a
 * SurfaceView child is truly resized. A ScaleGestureDetector feeds onScale, which calls zoomTo to
 * keep the focal point fixed, and one-finger moves in onTouchEvent pan while zoomed in.
 * clampOffset runs after every change so the view always covers the layout. canScrollHorizontally
 * reports the remaining pan room, so a parent such as a pager can tell whether to take the swipe.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lanvilio.common.DebugLog;

/**
 * 可双指缩放的容器：缩放视图按比例放大后重新布局（SurfaceView 也能跟着变），
 * 放大后单指拖动查看各处。比例在 MIN_SCALE 与 MAX_SCALE 之间，越界时通知 ZoomListener。
 */
public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ZoomLayout";
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    public interface ZoomListener {
        void onZoomMax();

        void onZoomMin();
    }

    private View mZoomView;
    private ZoomListener mZoomListener;
    private ScaleGestureDetector mScaleDetector;
    /**
     * The current zoom factor, kept within MIN_SCALE..MAX_SCALE by zoomTo. A value of 1 means the
     * zoom view is exactly the layout's size.
     */
    private float mScale = MIN_SCALE;
    // 缩放视图左上角相对本布局的偏移，范围 [宽 - 宽 * 比例, 0]
    private float mOffsetX;
    private float mOffsetY;
    // 总报告能向这个方向滚动（-1 向左，1 向右，0 不用）
    private int mAlwaysCanScrollDirection;
    private boolean mLimitReported; // 本次手势已通知过越界
    /**
     * The number of fingers currently down, tracked in dispatchTouchEvent.
     */
    private int mPointerCount;
    /**
     * The last pointer position, used to turn ACTION_MOVE events into pan deltas.
     */
    private float mLastX;
    private float mLastY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setAlwaysCanScrollHorizontally(int direction) {
        mAlwaysCanScrollDirection = direction;
    }

    public void setZoomListener(ZoomListener listener) {
        mZoomListener = listener;
    }

    /**
     * Scale and offsets are reset before adding, so the new view starts at the layout's own size
     * and becomes the only child sized by the custom measure and layout.
     */
    public void addZoomView(View view, ViewGroup.LayoutParams params) {
        mScale = MIN_SCALE;
        mOffsetX = 0;
        mOffsetY = 0;
        addView(view, params);
        mZoomView = view;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mZoomView) {
            mZoomView = null;
            mScale = MIN_SCALE;
            mOffsetX = 0;
            mOffsetY = 0;
        }
    }

    /**
     * 以中心为焦点缩放到给定倍数（限制在最小、最大之间），0 即恢复原大小
     */
    public void scale(int scale) {
        // zoomTo clamps the value, so 0 becomes 1 and 10 becomes 4.
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public float getScale() {
        return mScale;
    }

    public boolean isSingleFinger() {
        // This is also true before any touch and between gestures, because the count is 0 then.
        return mPointerCount <= 1;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The scale is clamped first, then the offset is rescaled about the focus. Example: width
        // 1000, mScale 1, offset 0, focus 500, target 2 gives 500 − 500 × 2 / 1 = −500, so the
        // 2000-wide view stays centred on the same point.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // 焦点下的画面位置保持不动
        mOffsetX = focusX - (focusX - mOffsetX) * scale / mScale;
        mOffsetY = focusY - (focusY - mOffsetY) * scale / mScale;
        mScale = scale;
        // Clamping after the focus math matters near the limits. Zooming from 2 to 1 at focus 0
        // with offset −500 gives −250, which is pulled to 0 because 0 is the only allowed offset
        // at scale 1.
        clampOffset();
        requestLayout();
    }

    private void clampOffset() {
        // The lower bound, width − width × scale, keeps the right edge from moving inside the
        // layout, and the upper bound 0 does the same for the left edge. At width 1000 and scale 3
        // the range is [−2000, 0].
        mOffsetX = Math.min(0, Math.max(getWidth() - getWidth() * mScale, mOffsetX));
        mOffsetY = Math.min(0, Math.max(getHeight() - getHeight() * mScale, mOffsetY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mZoomView != null && mZoomView.getVisibility() != GONE) {
            // Runs after the super pass and overrides FrameLayout's measurement of the zoom view.
            // For example, 1080×607 at scale 1.5 gives 1620×910, truncated.
            int width = (int) (getMeasuredWidth() * mScale);
            int height = (int) (getMeasuredHeight() * mScale);
            mZoomView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change can leave the offsets outside the new range, so they are clamped again
        // before the view is placed.
        if (changed) {
            clampOffset();
        }
        if (mZoomView != null && mZoomView.getVisibility() != GONE) {
            // Offsets are rounded to whole pixels, and the child keeps its scaled measured size,
            // which replaces where the super layout put it.
            int l = Math.round(mOffsetX);
            int t = Math.round(mOffsetY);
            mZoomView.layout(l, t, l + mZoomView.getMeasuredWidth(), t + mZoomView.getMeasuredHeight());
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A forced direction answers true for any request with the same sign, whatever the pan
        // state.
        if (mAlwaysCanScrollDirection != 0 && direction * mAlwaysCanScrollDirection > 0) {
            return true;
        }
        // Scrolling left is possible while the left edge is hidden (offset < 0), and scrolling
        // right is possible while the right edge is hidden.
        if (direction < 0) {
            return mOffsetX < 0;
        }
        return mOffsetX > getWidth() - getWidth() * mScale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Counting here rather than in onTouchEvent sees every event, including those a child
        // consumes. ACTION_POINTER_UP still includes the lifting finger in its count, hence the
        // −1.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerCount = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPointerCount = ev.getPointerCount();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mPointerCount = ev.getPointerCount() - 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerCount = 0;
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the scale detector first, so it keeps track of all pointers.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的那根手指接着拖动
                int index = ev.getActionIndex() == 0 ? 1 : 0;
                mLastX = ev.getX(index);
                mLastY = ev.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger, no scale in progress and a scale above 1. The last
                // position is still updated on every move, so a later pan starts from the current
                // point.
                if (ev.getPointerCount() == 1 && !mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
                    mOffsetX += ev.getX() - mLastX;
                    mOffsetY += ev.getY() - mLastY;
                    clampOffset();
                    requestLayout();
                }
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            default:
        }
        // 按下就接收整个手势，双指缩放才能收到第二根手指
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is relative to the previous scale event, so the target builds on
        // the current mScale.
        float target = mScale * detector.getScaleFactor();
        if (!mLimitReported && mZoomListener != null) {
            // The listener fires at most once per gesture, and only when the scale is already at
            // the limit and the pinch still pushes past it. At mScale 4, a factor of 1.05 gives
            // 4.2, which reports onZoomMax; the pinch that first reaches 4 only clamps.
            if (target > MAX_SCALE && mScale >= MAX_SCALE) {
                mLimitReported = true;
                mZoomListener.onZoomMax();
            } else if (target < MIN_SCALE && mScale <= MIN_SCALE) {
                mLimitReported = true;
                mZoomListener.onZoomMin();
            }
        }
        zoomTo(target, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        DebugLog.i(TAG, "onScaleBegin " + mScale);
        // Each new pinch may report a limit once again.
        mLimitReported = false;
        // 缩放时不让 ViewPager 等上层拦截
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        DebugLog.i(TAG, "onScaleEnd " + mScale);
    }
}
