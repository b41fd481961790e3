/*
 * Measures wall-clock time between paired start and end calls keyed by tag, keeps the largest
 * delay seen per tag for a sorted dump, and logs frame rates over two-second windows. All state
 * lives in static maps shared by every caller, and the start, end and dump methods synchronize on
 * the class. A tag must be started before it is ended, and ending it removes its start time.
 */
package com.lanvilio.utils;

import com.lanvilio.common.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PerformanceTrack {
    private static final String TAG = "PerformanceTrack";
    /**
     * DEBUG gates only the start and end methods, while frame-rate tracking and the dump ignore
     * it.
     */
    private static final boolean DEBUG = true;
    private static HashMap<String, Long> mStartTimes = new HashMap<String, Long>();
    private static HashMap<String, FrameRate> mFrameRates = new HashMap<String, FrameRate>();
    private static HashMap<String, MaxDelay> mMaxDelayMap = new HashMap<String, PerformanceTrack.MaxDelay>();

    public static synchronized void startTrack(String tag) {
        if (DEBUG == false) {
            return;
        }
        // Starting a tag again before ending it overwrites the earlier start time.
        mStartTimes.put(tag, System.currentTimeMillis());
    }

    public static synchronized void endTrack(String tag) {
        if (DEBUG == false) {
            return;
        }

        // An end without a matching start, or a second end for the same tag, logs nothing and
        // records no delay.
        if (mStartTimes.containsKey(tag)) {
            long delay = System.currentTimeMillis() - mStartTimes.get(tag);
            DebugLog.i(TAG, tag + " " + delay);
            mStartTimes.remove(tag);
            trackMaxDelay(tag, delay);
        }
    }

    public static void endTrackWithWarning(String tag) {
        // Delays above 500 ms are logged as errors.
        endTrackWithWarning(tag, 500);
    }

    public static synchronized void endTrackWithWarning(String tag, int warningVal) {
        if (DEBUG == false) {
            return;
        }

        if (mStartTimes.containsKey(tag)) {
            long delay = System.currentTimeMillis() - mStartTimes.get(tag);
            // With a start at 1000 ms and an end at 1700 ms, the delay is 700, which is above the
            // default 500, so the error line is written.
            if (delay > warningVal) {
                DebugLog.e(TAG, "detect performance bug:" + tag + " " + delay);
            } else {
                DebugLog.i(TAG, tag + " " + delay);
            }

            mStartTimes.remove(tag);
            trackMaxDelay(tag, delay);
        }
    }

    private static void trackMaxDelay(String tag, long delay) {
        // Once the map holds more than 50 tags, no new tag is added and no existing maximum is
        // updated.
        if (mMaxDelayMap.size() > 50) {
            return;
        }

        MaxDelay maxDelay = mMaxDelayMap.get(tag);
        if (maxDelay == null) {
            maxDelay = new MaxDelay();
            maxDelay.tag = tag;
            maxDelay.delay = delay;
            mMaxDelayMap.put(tag, maxDelay);
        }
        if (delay > maxDelay.delay) {
            maxDelay.delay = delay;
        }
    }

    public static synchronized void dumpMaxDelayList() {
        DebugLog.i(TAG, "dumpMaxDelayList:");
        ArrayList<MaxDelay> list = new ArrayList<PerformanceTrack.MaxDelay>(mMaxDelayMap.values());
        // The list is sorted by descending delay, so the slowest tag prints first.
        Collections.sort(list, new Comparator<MaxDelay>() {

            @Override
            public int compare(MaxDelay lhs, MaxDelay rhs) {
                if (rhs.delay > lhs.delay) {
                    return 1;
                } else if (rhs.delay < lhs.delay) {
                    return -1;
                }
                return 0;
            }
        });

        for (MaxDelay maxDelay : list) {
            DebugLog.i(TAG, "maxDelay " + maxDelay.tag + ": " + maxDelay.delay);
        }
    }

    /**
     * 记录2s 内的帧率情况，
     * 应将此方法放置到 {@code OnPreviewFram 或者 GLSurfaceView.draw中}
     * 日志很频繁
     */
    public static void tractFrameRate(String tag) {
        FrameRate frameRate = null;
        if (mFrameRates.containsKey(tag)) {
            frameRate = mFrameRates.get(tag);
        } else {
            frameRate = new FrameRate();
            frameRate.reset();
            mFrameRates.put(tag, frameRate);
        }
        frameRate.frames++;
        // The first call for a tag counts as frame 1 of a new window. After 120 calls spanning
        // 2010 ms the log shows 120*1000/2010 ≈ 59.7, and removing the entry makes the next call
        // open a fresh window.
        long delay = System.currentTimeMillis() - frameRate.startTime;
        if (delay > 2000) {
            DebugLog.i(TAG, tag + " frames per second:" + (frameRate.frames * 1000f / delay));
            mFrameRates.remove(tag);
        }
    }

    private static class FrameRate {
        public int frames;
        public long startTime;

        public void reset() {
            startTime = System.currentTimeMillis();
            frames = 0;
        }
    }

    private static class MaxDelay {
        public String tag;
        public long delay;
    }
}
