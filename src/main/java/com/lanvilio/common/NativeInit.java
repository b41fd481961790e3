/*
 * Starts the native talk logic once and tracks its state in static flags guarded by the class
 * lock. startInit registers mLsnr with TalkListenerManager and then calls JavaInterface Init, and
 * the native side answers later through mLsnr. OnInitFinish marks the layer ready, applies camera,
 * network and SIP settings, tells registered listeners, and finally hooks up NotifyManager.
 * OnNativeError sets the error flag and tells the listeners.
 */
package com.lanvilio.common;

import android.os.Build;
import android.os.Handler;

import com.lanvilio.common.data.SipProfile;
import com.lanvilio.utils.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;

import nortaDex.JavaInterface;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;

/**
 * 初始化业务逻辑
 */
public class NativeInit {
    protected static final String TAG = "NativeInit";
    public static final String TAG_NATIVE_INIT = "native init time";
    private static boolean mInitStarted = false;
    private static boolean mInited = false;
    private static boolean mIsNativeError = false;
    /**
     * Holds each listener at most once; the list is changed and walked only under the class lock.
     */
    private static List<NativeInitListener> mOutterLsnrs = new ArrayList<NativeInitListener>();
    public interface NativeInitListener
    {
        void onInitFinish();
        void onNativeError(int nativeError);
    }
    public synchronized static void startListen()
    {
        TalkListenerManager.setNativeInitEventListener(mLsnr);
    }
    public synchronized static boolean isInited(){
        return mInited;
    }
    /**
     * The check-and-set under the lock lets only the first caller go on, and every later call
     * returns at once. The flag is never cleared, so a failed init is not retried here. The
     * listener is set before Init so the native callbacks have a target.
     */
    public static void startInit(Handler looper){
        synchronized (NativeInit.class) {
            if (mInitStarted) {
                return;
            } else {
                mInitStarted = true;
            }
        }
        DebugLog.i(TAG, "start native init");
        PerformanceTrack.startTrack(TAG_NATIVE_INIT);
        startListen();
        CallManager.getInstance();
        JavaInterface.getInstance().Init(AppWrapper.getApp(), looper);
        PerformanceTrack.endTrack(TAG_NATIVE_INIT);
    }

    public synchronized static void registerListener(NativeInitListener lsnr) {
        if (!mOutterLsnrs.contains(lsnr)) {
            mOutterLsnrs.add(lsnr);
        }
    }

    public synchronized static void unregisterListener(NativeInitListener lsnr) {
        mOutterLsnrs.remove(lsnr);
    }
    private static TalkLogicEvent.NativeInitEvent mLsnr = new TalkLogicEvent.NativeInitEvent() {
        public void OnNativeError(int nativeError) {
            try {
                DebugLog.i(TAG, "OnNativeError");
                synchronized (NativeInit.class) {
                    mIsNativeError = true;
                    for(NativeInitListener lsnr : mOutterLsnrs) {
                        lsnr.onNativeError(nativeError);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "OnNativeError exception:" + e.getLocalizedMessage());
            }
        }
        public void OnInitFinish() {
            try {
                DebugLog.i(TAG, "OnInitFinish");
                synchronized (NativeInit.class) {
                    // Set before the rest of the setup, so isInited can already report true while
                    // the steps below are still running.
                    mInited = true;
                }
                CallManager.getInstance().switchCamera(CallManager.CAMERA_FACING_FRONT);
                SettingsManager.getInstance().update3GNetworkState();
                // On device models that isNotSupportUdpDev matches, SIP profile 0 gets transPort 1
                // before listeners are told that init is done.
                if (SettingsManager.getInstance().isNotSupportUdpDev(Build.MODEL)) {
                    SipProfile profile =SettingsManager.getInstance().getSipProfile(0);
                    profile.transPort = 1;
                    SettingsManager.getInstance().setSipProfile(0, profile);
                }
                // Listeners run with the class lock held and while the list is being iterated, so
                // they must not register or unregister from inside onInitFinish.
                synchronized (NativeInit.class) {
                    for(NativeInitListener lsnr : mOutterLsnrs) {
                        lsnr.onInitFinish();
                    }
                }
                // RPC notifications are routed to NotifyManager only from this point on; an
                // exception in any earlier step skips this call.
                NotifyManager.init();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "OnInitFinish exception:" + e.getLocalizedMessage());
            }
        }
    };

    public synchronized static boolean isNativeError() {
        return mIsNativeError;
    }
}
