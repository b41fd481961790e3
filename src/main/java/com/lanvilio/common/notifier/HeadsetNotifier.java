/*
 * Keeps one lazily created instance that holds the last plugged flag. updateHeadsetState ignores
 * repeats and records the time of each plug-in. It then calls each registered listener on the
 * caller's thread while holding the instance lock.
 */
package com.lanvilio.common.notifier;

import android.os.SystemClock;

import com.lanvilio.common.DebugLog;

import java.util.ArrayList;

/**
 * Process-wide holder of the wired headset state. Listeners hear only changes; the plugged tick
 * tells which headset, wired or bluetooth, was plugged last.
 */
public class HeadsetNotifier {
    private static final String TAG = HeadsetNotifier.class.getSimpleName();

    private static HeadsetNotifier sInstance;

    public static synchronized HeadsetNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new HeadsetNotifier();
        }

        return sInstance;
    }

    private ArrayList<HeadsetListener> mLsnrs = new ArrayList<>();
    /**
     * Starts false, so an initial unplugged report counts as a repeat and notifies nobody.
     */
    private boolean mPlugged;
    private long mPluggedTick;

    public synchronized void registerListener(HeadsetListener lsnr) {
        // Duplicates are ignored, so one unregister fully removes a listener.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        DebugLog.i(TAG, "registerListener size " + mLsnrs.size());
    }

    public synchronized void unregisterListener(HeadsetListener lsnr) {
        mLsnrs.remove(lsnr);
        DebugLog.i(TAG, "unregisterListener size " + mLsnrs.size());
    }

    /**
     * Unsynchronized read; 0 until the first plug-in, and unplugging does not change it.
     */
    public long getPluggedTick() {
        return mPluggedTick;
    }

    public synchronized void updateHeadsetState(boolean plugged) {
        DebugLog.i(TAG, "updateHeadsetState " + plugged);
        if (mPlugged == plugged) {
            return;
        }
        mPlugged = plugged;
        if (plugged) {
            // elapsedRealtime matches BluetoothNotifier's clock, so the two ticks compare
            // directly.
            mPluggedTick = SystemClock.elapsedRealtime();
        }
        for (HeadsetListener lsnr : mLsnrs) {
            lsnr.onHeadsetChanged(plugged);
        }
    }

    public interface HeadsetListener {
        void onHeadsetChanged(boolean plugged);
    }
}
