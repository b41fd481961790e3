/*
 * Singleton that tracks the last reported battery level and tells registered listeners when the
 * low-battery state flips. updateBatteryLevel stores the level and re-evaluates whether it is low.
 * Listeners hear only those transitions, as a true or false flag.
 */
package com.lanvilio.common.notifier;

import com.lanvilio.common.DebugLog;

import java.util.ArrayList;

public class BatteryNotifier {
    private static final String TAG = BatteryNotifier.class.getSimpleName();
    /**
     * Low means strictly below this value: level 9 counts as low and 10 does not.
     */
    private static final int BATTERY_LOW_LEVEL = 10;

    private static BatteryNotifier sInstance;

    public static synchronized BatteryNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryNotifier();
        }

        return sInstance;
    }

    private ArrayList<BatteryListener> mLsnrs = new ArrayList<>();
    private boolean mBatteryLow;
    private int mBatteryLevel;
    private boolean mFirstTime = true;

    public synchronized void registerListener(BatteryListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        DebugLog.i(TAG, "registerListener size " + mLsnrs.size());
    }

    public synchronized void unregisterListener(BatteryListener lsnr) {
        mLsnrs.remove(lsnr);
        DebugLog.i(TAG, "unregisterListener size " + mLsnrs.size());
    }

    public boolean isBatteryLow() {
        return mBatteryLow;
    }

    public synchronized void updateBatteryLevel(int level) {
        DebugLog.i(TAG, "updateBatteryLevel " + level);

        // mBatteryLow starts false, so the first reading notifies only when it is already low. For
        // example, 5 sends true and 50 sends nothing. The check below then sees an equal level and
        // skips.
        if (mFirstTime) {
            mFirstTime = false;
            mBatteryLevel = level;
            updateBatteryLowState();
        }

        if (mBatteryLevel != level) {
            mBatteryLevel = level;
            updateBatteryLowState();
        }
    }

    private void updateBatteryLowState() {
        boolean oldLowState = mBatteryLow;
        mBatteryLow = mBatteryLevel < BATTERY_LOW_LEVEL;
        // Only transitions notify: 15 to 9 sends true, 9 to 8 sends nothing, and 8 to 12 sends
        // false.
        if (oldLowState != mBatteryLow) {
            for (BatteryListener lsnr : mLsnrs) {
                lsnr.onBatteryChanged(mBatteryLow);
            }
        }
    }

    public interface BatteryListener {
        void onBatteryChanged(boolean lowState);
    }

}
