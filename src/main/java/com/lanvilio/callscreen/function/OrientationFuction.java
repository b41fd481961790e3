/*
 * Keeps the call screen's requested orientation in step with the device sensor and a toggle
 * button, and lets the user lock it. An OrientationEventListener is enabled by start() and
 * disabled by stop(). It feeds raw degrees into orientationChange, which snaps them into four
 * bands and, when the band changes, switches portrait or landscape through changeOrientation. The
 * orientation button flips the same isLandscape flag by hand. The lock button flips mIsLock, which
 * silences both the sensor path and the button path and makes doJob report that no menu refresh is
 * needed. Subclasses supply onScreenLockChange to react to lock toggles.
 */
package com.lanvilio.callscreen.function;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.DebugLog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OrientationFuction extends
        BaseFunction<OrientationFuction.Condition, OrientationFuction.Elements, OrientationFuction.Result>
        implements View.OnClickListener {
    private static final String TAG = "OrientationFuction";
    /**
     * Band indices stored in mOrientation, not degrees or Configuration values; 0 and 2 are
     * upright bands, 1 and 3 are sideways bands.
     */
    private final int ORIENTATION_0 = 0;
    private final int ORIENTATION_90 = 1;
    private final int ORIENTATION_180 = 2;
    private final int ORIENTATION_270 = 3;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Tracks the orientation last requested by changeOrientation or the button; it starts false,
     * so the screen is treated as portrait at first.
     */
    private boolean isLandscape;
    private Activity mActivity;
    /**
     * Read by the sensor callback and the click handlers; while true, sensor readings and the
     * orientation button are ignored.
     */
    private AtomicBoolean mIsLock = new AtomicBoolean(false);
    /**
     * Last band the sensor settled in, starting at ORIENTATION_0; only a change of band can
     * trigger a switch.
     */
    private int mOrientation = ORIENTATION_0;

    public class Condition {
        public int orientation;
    }

    public class Result {
        public int orientation;
        // 界面是否需要刷新
        public boolean needFreshMenu = false;
    }

    /**
     * UI pieces and drawable resource ids this function works with; the lock button's background
     * switches between screenlockRes and screenUnlockRes.
     */
    public class Elements {
        public Activity context;
        public ImageView changeOrientationBtn;
        public ImageView lockOrientationBtn;
        public int jump2LandscapeRes;
        public int jump2PortraitRes;
        public int screenlockRes;
        public int screenUnlockRes;
    }

    public OrientationFuction(Activity activity) {
        this.mActivity = activity;
        // The listener is built here but stays off until start() enables it; each sensor reading
        // is passed to orientationChange.
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(this.mActivity) {
                @Override
                public void onOrientationChanged(int degree) {
                    orientationChange(degree);
                }
            };
        }
    }

    /**
     * Pair each start() with a stop() so the sensor listener does not keep delivering readings.
     */
    public void start() {
        mOrientationEventListener.enable();
    }

    public void stop() {
        mOrientationEventListener.disable();
    }

    public Boolean getIsLock() {
        return mIsLock.get();
    }

    public abstract void onScreenLockChange(boolean isLock);

    @Override
    public void init() {
        // Expects mElements to already hold both buttons; their clicks are handled in onClick.
        this.mElements.changeOrientationBtn.setOnClickListener(this);
        this.mElements.lockOrientationBtn.setOnClickListener(this);

    }

    @Override
    public void doJob(int job, Callback<Result> callback) {
        Condition condition = getCondition();

        Result result = new Result();

        DebugLog.i(TAG, "doJob isLandscape : " + (condition.orientation == Configuration.ORIENTATION_LANDSCAPE));
        // While locked, the result keeps needFreshMenu false; otherwise it asks for a refresh.
        if (mIsLock.get()) {
            callback.onResult(result);
            return;
        }
        result.needFreshMenu = true;
        callback.onResult(result);
        return;
    }

    @Override
    public void onClick(View v) {

        if (v == this.mElements.changeOrientationBtn) {
            // A manual switch is refused with a toast while locked.
            if (mIsLock.get()) {
                ToastUtil.toast(mActivity, R.string.tk_please_unlock);
                return;
            }
            // The button flips isLandscape but leaves mOrientation as it is, so the sensor acts
            // again only after the device moves into a different band.
            isLandscape = !isLandscape;
            changeOrientation(isLandscape);

        } else if (v == this.mElements.lockOrientationBtn) {
            toggleScreenLock();
        }
    }

    public void toggleScreenLock() {
        // Flips the lock, then shows the matching background and tells the subclass the new state.
        mIsLock.set(!mIsLock.get());
        if (mIsLock.get()) {
            mElements.lockOrientationBtn
                    .setBackgroundResource(mElements.screenlockRes);
        } else {
            mElements.lockOrientationBtn
                    .setBackgroundResource(mElements.screenUnlockRes);
        }
        onScreenLockChange(mIsLock.get());
    }

    private void orientationChange(int degree) {
        // Unknown readings, and any reading while locked, leave the state untouched.
        if (degree == OrientationEventListener.ORIENTATION_UNKNOWN || mIsLock.get()) {
            return;
        }
        int oldOrientation = mOrientation;
        // Each band spans 10 degrees either side of a right angle, with the bounds excluded;
        // readings between bands return early and keep the previous band. Example: 85 gives
        // ORIENTATION_90, 355 gives ORIENTATION_0, and 45 returns with nothing changed.
        if (degree > 350 || degree < 10) {
            // 0:竖屏 0
            mOrientation = ORIENTATION_0;
        } else if (degree > 80 && degree < 100) {
            // 1:横屏 90
            mOrientation = ORIENTATION_90;
        } else if (degree > 170 && degree < 190) {
            // 2：竖屏 180
            mOrientation = ORIENTATION_180;
        } else if (degree > 260 && degree < 280) {
            // 3：横屏 270
            mOrientation = ORIENTATION_270;
        } else {
            return;
        }

        // Staying in the same band does nothing, so a steady device does not re-request the
        // orientation on every reading.
        if (oldOrientation != mOrientation) {
            onScreenOrientationChange();
        }
    }

    private void onScreenOrientationChange() {
        // Switches only when the band disagrees with isLandscape. For example, moving from band 0
        // to band 1 while portrait calls changeOrientation(true), while moving from band 1 to band
        // 3 in landscape does nothing.
        switch (mOrientation) {
        case ORIENTATION_0:
        case ORIENTATION_180:
            if (isLandscape) {
                changeOrientation(false);
                Log.i(TAG, "onScreenOrientationChange 0 / 180");
            }
            break;
        case ORIENTATION_90:
        case ORIENTATION_270:
            if (!isLandscape) {
                changeOrientation(true);
                Log.i(TAG, "onScreenOrientationChange 90 / 270");
            }
            break;
        }
    }

    /**
     * The sensor variants let the system choose the normal or reversed side within the requested
     * axis. Landscape is the full-screen state: event 14 (EVENT_FULL_SCREEN) is posted for
     * landscape and event 15 (EVENT_EXIT_FULL_SCREEN) for portrait.
     */
    private void changeOrientation(boolean toLandscape) {
        if (toLandscape) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_FULL_SCREEN, null);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_EXIT_FULL_SCREEN, null);
        }
        // Updating the flag here keeps sensor-driven and button-driven switches in agreement.
        isLandscape = toLandscape;
        DebugLog.i(TAG, "changeOrientation isLandscape : " + toLandscape);
    }
}
