package com.lanvilio.callscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统电话状态的监听入口：系统电话摘机/空闲时通知登记的监听（需在主线程创建）
 */
public class TelephoneManager {
    private static final String TAG = "TelephoneManager";
    private static TelephoneManager mInstance;

    private final List<PhoneStateChangeListener> mListeners = new ArrayList<>();

    public static synchronized TelephoneManager getInstance() {
        if (mInstance == null) {
            mInstance = new TelephoneManager();
        }
        return mInstance;
    }

    private TelephoneManager() {
        TelephonyManager telephonyManager = (TelephonyManager) AppWrapper.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                DebugLog.i(TAG, "onCallStateChanged " + state);
                for (PhoneStateChangeListener listener : new ArrayList<>(mListeners)) {
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        listener.onOffHook();
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        listener.onIdle();
                    }
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void registerPhoneStateChangerListner(PhoneStateChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterPhoneStateChangerListner(PhoneStateChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface PhoneStateChangeListener {
        void onOffHook();

        void onIdle();
    }
}
