package com.lanvilio.callscreen;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.lanvilio.common.DebugLog;

import java.io.File;
import java.io.IOException;

import nortaDex.JavaInterface;

/**
 * 开发者模式下的录音：把麦克风声音录到工作目录的 dump 文件夹，每次 DURATION 毫秒
 */
public class AudioDump {
    private static final String TAG = "AudioDump";
    private static final int DURATION = 10000;

    private static AudioDump mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;

    public static synchronized AudioDump getInstance() {
        if (mInstance == null) {
            mInstance = new AudioDump();
        }
        return mInstance;
    }

    private AudioDump() {
    }

    public synchronized void start() {
        if (mRecorder != null) {
            return;
        }
        File dir = new File(JavaInterface.getInstance().getWorkDir(), "dump");
        dir.mkdirs();
        File file = new File(dir, "audio_" + System.currentTimeMillis() + ".aac");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            DebugLog.i(TAG, "start " + file);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, DURATION);
        } catch (IOException | RuntimeException e) {
            DebugLog.e(TAG, "start failed " + e.getLocalizedMessage());
            mRecorder.release();
            mRecorder = null;
        }
    }

    private synchronized void stop() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "stop failed " + e.getLocalizedMessage());
        }
        mRecorder.release();
        mRecorder = null;
    }
}
