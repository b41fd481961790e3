/*
 * Keeps one lazily created instance that holds the last reported state. updateBluetoothState
 * ignores repeats and records the time of each change to connected. It then calls each registered
 * listener on the caller's thread while still holding the instance lock.
 */
package com.lanvilio.common.notifier;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.lanvilio.common.DebugLog;

import java.util.ArrayList;

/**
 * Process-wide holder of the bluetooth headset connection state (BluetoothAdapter.STATE_*).
 * Listeners hear only changes; the plugged tick is taken when a headset connects.
 */
public class BluetoothNotifier {
    private static final String TAG = BluetoothNotifier.class.getSimpleName();

    private static BluetoothNotifier sInstance;

    public static synchronized BluetoothNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothNotifier();
        }

        return sInstance;
    }

    private ArrayList<BluetoothListener> mLsnrs = new ArrayList<>();
    /**
     * Starts as STATE_DISCONNECTED, so a first report of disconnected counts as a repeat and
     * notifies nobody.
     */
    private int mState = BluetoothAdapter.STATE_DISCONNECTED;
    private long mPluggedTick;

    public synchronized void registerListener(BluetoothListener lsnr) {
        // A listener added twice is kept once, so one unregister removes it.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        DebugLog.i(TAG, "registerListener size " + mLsnrs.size());
    }

    public synchronized void unregisterListener(BluetoothListener lsnr) {
        mLsnrs.remove(lsnr);
        DebugLog.i(TAG, "unregisterListener size " + mLsnrs.size());
    }

    /**
     * Unsynchronized read; 0 until the first connect.
     */
    public long getPluggedTick() {
        return mPluggedTick;
    }

    public synchronized void updateBluetoothState(int state) {
        DebugLog.i(TAG, "updateBluetoothState " + state);
        if (mState == state) {
            return;
        }
        mState = state;
        if (state == BluetoothAdapter.STATE_CONNECTED) {
            // Uses the same clock as HeadsetNotifier's tick, so the two ticks can be compared to
            // find the headset plugged in last.
            mPluggedTick = SystemClock.elapsedRealtime();
        }
        for (BluetoothListener lsnr : mLsnrs) {
            lsnr.onBluetoothStateChanged(state);
        }
    }

    public interface BluetoothListener {
        void onBluetoothStateChanged(int state);
    }
}
