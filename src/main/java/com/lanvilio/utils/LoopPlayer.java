/*
 * Plays a raw resource in a loop on one MediaPlayer, which the constructor prepares, start()
 * starts once and stop() releases. A failed setup leaves the player null, and then start() and
 * stop() do nothing.
 */
package com.lanvilio.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvilio.common.DebugLog;

import java.io.IOException;

/**
 * Simple Looping Player to perform simple media playing
 */
public class LoopPlayer {

	private static final String TAG = "LoopPlayer";
	private MediaPlayer mPlayer;
	private boolean mIsStarted;

	public LoopPlayer(Context context, int resId, int streamType) {
		try {
			// If create returns null, setLooping throws a NullPointerException that the catch
			// below takes, so the object stays usable but silent.
			mPlayer = create(context, resId);
			mPlayer.setLooping(true);
			mPlayer.setAudioStreamType(streamType);
			mPlayer.prepare();
		} catch (Exception e) {
			DebugLog.e(TAG, "LoopPlayer create failed:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}


    private static MediaPlayer create(Context context, int resourceId) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
            if (afd == null) return null;

            MediaPlayer mp = new MediaPlayer();

            try {
                // A failure here is rethrown after cleanup. IOException, IllegalArgumentException
                // and SecurityException then reach the outer catches and give null, while other
                // runtime exceptions reach the constructor's catch.
                mp.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            } catch (IOException | RuntimeException ex) {
                // A source the player refuses leaves neither the player nor the descriptor open.
                mp.release();
                afd.close();
                throw ex;
            }

            afd.close();
            return mp;
        } catch (IOException ex) {
            DebugLog.e(TAG, "create failed:", ex);
            // fall through
        } catch (IllegalArgumentException ex) {
            DebugLog.e(TAG, "create failed:", ex);
            // fall through
        } catch (SecurityException ex) {
            DebugLog.e(TAG, "create failed:", ex);
            // fall through
        }
        return null;
    }

	public void start() {
		// mIsStarted is never cleared, so only the first call starts playback.
		if (mPlayer != null && !mIsStarted) {
			mIsStarted = true;
			mPlayer.start();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			// Nulling the reference makes a later start() or stop() do nothing instead of touching
			// a released player.
			mPlayer = null;
		}
	}

}
