/*
 * Subclasses call startStatisticUpdate() once their views exist and stopStatisticUpdate() on
 * teardown. The listener may be called on any thread; it re-posts each report to the main-thread
 * handler and checks isAdded() there before calling onStatisticUpdated(). stopStatisticUpdate()
 * unregisters the listener and drops any report still queued.
 */
package com.lanvilio.callscreen.statistic;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallStatistic;

/**
 * 通话统计界面的基类：从 CallManager 取缓存的统计数据并注册更新监听，
 * 引擎线程上报的数据转到主线程交给 onStatisticUpdated。
 */
public abstract class BaseTalkingStatisticsFragment extends TitleBarFragment {

    /**
     * 通话界面的 Activity 实现此接口，把按键依次分发给注册的监听者（后注册的先收到）
     */
    public interface KeyRegister {
        void registerKeyListener(View.OnKeyListener listener);

        void unregisterKeyListener(View.OnKeyListener listener);
    }

    /**
     * Bound to the main looper, whichever thread creates the fragment.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final CallManager.CallStatisticUpdateListener mStatisticLsnr = new CallManager.CallStatisticUpdateListener() {
        @Override
        public void onCallStatisticUpdated(final CallStatistic callStatistic) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips reports queued before the fragment was detached.
                    if (isAdded()) {
                        onStatisticUpdated(callStatistic);
                    }
                }
            });
        }

        @Override
        public void onNetworkUnstableChange(boolean unstable) {
            // 统计界面只显示数值，不单独提示网络状态
        }
    };

    /**
     * 先显示缓存的数据（通话刚建立时可能为 null），之后每次引擎上报都会刷新
     */
    protected void startStatisticUpdate() {
        CallManager callManager = CallManager.getInstance();
        // The cached value is delivered synchronously on the caller's thread before registering,
        // so the subclass views must already be set up.
        onStatisticUpdated(callManager.getCachedCallStatistic());
        callManager.registerCallStatisticListener(mStatisticLsnr);
    }

    protected void stopStatisticUpdate() {
        CallManager.getInstance().unregisterCallStatisticListener(mStatisticLsnr);
        // A null token removes every pending runnable on this handler, that is, all queued
        // reports.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 在主线程调用；statistic 为 null 表示还没有数据
     */
    protected abstract void onStatisticUpdated(CallStatistic statistic);
}
