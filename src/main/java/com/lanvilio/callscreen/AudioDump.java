package com.lanvilio.callscreen;

import android.os.Handler;
import android.os.Looper;

import com.lanvilio.common.DebugLog;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.io.File;

import nortaDex.JavaInterface;

/**
 * 开发者模式下的录音：让引擎把通话声音录到工作目录的 dump 文件夹，DURATION 毫秒后停止
 */
public class AudioDump {
    private static final String TAG = "AudioDump";
    private static final int DURATION = 10000;

    private static AudioDump mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPath = new File(JavaInterface.getInstance().getWorkDir(), "dump").getAbsolutePath();

    public static synchronized AudioDump getInstance() {
        if (mInstance == null) {
            mInstance = new AudioDump();
        }
        return mInstance;
    }

    private AudioDump() {
    }

    public void start() {
        DebugLog.i(TAG, "start " + mPath);
        LogicManager.mediaDumpAudio(true, mPath);
        mHandler.removeCallbacks(mStop);
        mHandler.postDelayed(mStop, DURATION);
    }

    private final Runnable mStop = new Runnable() {
        @Override
        public void run() {
            DebugLog.i(TAG, "stop");
            LogicManager.mediaDumpAudio(false, mPath);
        }
    };
}
