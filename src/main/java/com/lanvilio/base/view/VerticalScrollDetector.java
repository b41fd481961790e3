package com.lanvilio.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 竖直拖动识别：手指竖直移动超过touch slop（且竖直多于水平）时开始，之后每次移动回调相对参考点的像素距离
 * （向下为正）。回调返回true表示已消费，参考点移到当前位置；返回false则距离继续累积。抬起或取消时结束。
 */
public class VerticalScrollDetector {

    private final int mTouchSlop;
    private VerticalScrollListener mListener;

    private float mDownX;
    private float mDownY;
    private float mAnchorY;
    private boolean mStarted;
    private boolean mHorizontal;

    public VerticalScrollDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(VerticalScrollListener listener) {
        mListener = listener;
    }

    public boolean isVerticalScrollStarted() {
        return mStarted;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mAnchorY = mDownY;
                mStarted = false;
                mHorizontal = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (mStarted) {
                    if (mListener != null && mListener.onVerticalScroll((int) (y - mAnchorY))) {
                        mAnchorY = y;
                    }
                } else if (!mHorizontal) {
                    float dx = Math.abs(event.getX() - mDownX);
                    float dy = Math.abs(y - mDownY);
                    if (dy > mTouchSlop && dy > dx) {
                        mStarted = true;
                        if (mListener != null && mListener.onVerticalScrollBegin((int) (y - mAnchorY))) {
                            mAnchorY = y;
                        }
                    } else if (dx > mTouchSlop) {
                        // 水平拖动，本次手势不再识别
                        mHorizontal = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStarted) {
                    mStarted = false;
                    if (mListener != null) {
                        mListener.onVerticalScrollEnd();
                    }
                }
                break;
        }
    }

    public interface VerticalScrollListener {
        /**
         * @param scrollY pixels from the touch-down point, down positive
         * @return true when consumed
         */
        boolean onVerticalScrollBegin(int scrollY);

        /**
         * @param scrollY pixels since the last consumed point, down positive
         * @return true when consumed
         */
        boolean onVerticalScroll(int scrollY);

        void onVerticalScrollEnd();
    }
}
