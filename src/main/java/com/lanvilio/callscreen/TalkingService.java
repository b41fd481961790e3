/*
 * Runs the floating in-call window by hosting a FloatTalkingPanel, and shuts itself down when the
 * call ends. onCreate registers a call listener with CallManager. When the call fails or finishes,
 * the listener sends MSG_TALK_END to the service's own handler. handleMessage then waits TIME_OUT
 * ms before stop() destroys the panel and stops the service. onDestroy unregisters the listener
 * and destroys the panel. The service cannot be bound; it is driven through the static start and
 * stop helpers.
 */
package com.lanvilio.callscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;

import com.lanvilio.callscreen.view.FloatTalkingPanel;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.data.CallSession;

/**
 * Use to show float talking window
 */
public class TalkingService extends Service implements Handler.Callback, FloatTalkingPanel.IContext {

    private static final String TAG = "TalkingService";
    /**
     * Delay in milliseconds, here 500, between the end-of-call message and stopping the service.
     */
    private static final int TIME_OUT = 500;
    private static final int MSG_TALK_END = 200;

    private FloatTalkingPanel mTalkingPanel;
    private Handler mHandler;
    private CallManager mCallManager;

    public static void start(Context context) {
        DebugLog.i(TAG, "start");
        Intent intent = new Intent(context, TalkingService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startService(intent);
    }

    public static void stop(Context context) {
        DebugLog.i(TAG, "stop");
        Intent intent = new Intent(context, TalkingService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DebugLog.i(TAG, "onCreate");
        mHandler = new Handler(this);

        mCallManager = CallManager.getInstance();
        // The listener must be unregistered in onDestroy, since CallManager is a singleton that
        // outlives this service.
        mCallManager.registerCallListener(mCallListener);

        mTalkingPanel = new FloatTalkingPanel(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy");
        mCallManager.unregisterCallListener(mCallListener);
        // Also covers stops that come from the static stop helper rather than from stop().
        mTalkingPanel.destory();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Stopping is delayed instead of done inside the call callback, so the listener returns
        // before the service tears down.
        if (msg.what == MSG_TALK_END) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, TIME_OUT);
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(this);
    }

    @Override
    public void stop() {
        mTalkingPanel.destory();
        stop(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private CallManager.CallAdapter mCallListener = new CallManager.CallAdapter() {

        @Override
        public void onCallFailed(CallSession session, int errorCode, int extraCode) {
            // Only a failed call resets the cached UI flags, so the next call screen starts from
            // defaults; a finished call keeps them.
            UiCache.release();
            mHandler.sendEmptyMessage(MSG_TALK_END);
        }

        @Override
        public void onCallFinished(CallSession session, int errorCode, int extraCode) {
            mHandler.sendEmptyMessage(MSG_TALK_END);
        }
    };
}
