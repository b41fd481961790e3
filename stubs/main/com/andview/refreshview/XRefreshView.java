/*
 * Stand-in for the XRefreshView library (com.andview.refreshview.XRefreshView), which no registry
 * serves. Written from the app's calls: a container for one scrolling child. Pulling down while the
 * child is at its top moves it down; let go past the threshold and the listener refreshes, the
 * child staying lowered until stopRefresh(). With pull-load enabled, pulling up while the child is
 * at its end does the same for onLoadMore until stopLoadMore().
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final int touchSlop;
    private final int threshold;
    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean dragging;
    private float downY;
    private float offset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            moveContent(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            moveContent(0);
        }
    }

    /** Whether a pull by dy (down > 0) may move the child: it must be at that end already. */
    private boolean mayPull(float dy) {
        View content = getChildAt(0);
        if (content == null || refreshing || loadingMore) return false;
        return dy > 0 ? !content.canScrollVertically(-1) : pullLoadEnable && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            dragging = Math.abs(dy) > touchSlop && mayPull(dy);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return getChildAt(0) != null && !refreshing && !loadingMore;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, against the pull's resistance.
                float dy = (event.getY() - downY) / 2;
                moveContent(mayPull(dy) ? dy : 0);
                if (offset > 0 && listener != null) {
                    listener.onHeaderMove(offset / threshold, (int) offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void release() {
        if (refreshing || loadingMore) return;
        if (listener != null) listener.onRelease(offset);
        if (offset >= threshold && listener != null) {
            refreshing = true;
            moveContent(threshold);
            listener.onRefresh();
            listener.onRefresh(true);
        } else if (offset <= -threshold && listener != null) {
            loadingMore = true;
            moveContent(-threshold);
            listener.onLoadMore(false);
        } else {
            moveContent(0);
        }
    }

    private void moveContent(float y) {
        offset = y;
        if (getChildAt(0) != null) getChildAt(0).setTranslationY(y);
    }
}
