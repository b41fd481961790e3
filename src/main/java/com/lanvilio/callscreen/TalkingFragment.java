/*
 * Drives the screen shown during an audio or video call or meeting. It builds the top overlay
 * (name, timer, signal, switch-camera, full-screen and lock buttons) and the bottom menu over an
 * AudioVideoLayer, and turns menu taps into calls on CallManager, the conference manager and
 * TalkManager events. Call, camera, conference, headset, bluetooth, battery and key listeners are
 * registered in onCreate and removed in onDestroy; call callbacks reach the views as messages on
 * mHandler, which also runs the one-second call timer, the three-second signal refresh and the
 * five-second menu and lock-button auto-hide. UI state lives in fields mirrored to a Bundle, so
 * refreshUI and rotations save it, re-inflate the overlay and restore it, while minimizing hands a
 * few flags to UiCache for the next instance.
 */
package com.lanvilio.callscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.base.view.ShareThirdActionSheet;
import com.lanvilio.callscreen.function.Callback;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.function.OrientationFuction;
import com.lanvilio.callscreen.layerctrl.LayerControllMainFragment;
import com.lanvilio.callscreen.member.MeetingMemberListFragment;
import com.lanvilio.callscreen.sheet.BaseSheet;
import com.lanvilio.callscreen.sheet.DtmfSheet;
import com.lanvilio.callscreen.sheet.MenuItem;
import com.lanvilio.callscreen.sheet.MoreMenuSheet;
import com.lanvilio.callscreen.sheet.PopMenuSheet;
import com.lanvilio.callscreen.sheet.PopPermissionApplySheet;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.callscreen.statistic.TalkingStatisticsGroupFragment;
import com.lanvilio.callscreen.view.AudioVideoLayer;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.ConferenceTimeInfo;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.ServicePropertiesInfo;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.common.notifier.BatteryNotifier;
import com.lanvilio.common.notifier.BluetoothNotifier;
import com.lanvilio.common.notifier.HeadsetNotifier;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import nortaDex.AudioFraming;
import nortaDex.JavaInterface;

/**
 * Also serves as its own Handler.Callback, key listener and headset, bluetooth and battery
 * listener; the registrations made in onCreate pass this and are undone in onDestroy.
 */
public class TalkingFragment extends BaseCallFragment implements View.OnClickListener, Handler.Callback, HeadsetNotifier.HeadsetListener, BatteryNotifier.BatteryListener,
        View.OnKeyListener, BluetoothNotifier.BluetoothListener, PopMenuSheet.OnSubMenuClickListener, PopMenuSheet.OnMoreMenuDialogDismissListener, View.OnFocusChangeListener {
	
	public static final String TAG = "TalkingFragment";
    /**
     * Wake lock level that acquireProximityWakelock passes to newWakeLock for the audio-call
     * proximity lock.
     */
    public static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;

    /**
     * The two values of mCallType; every branch on call type compares against these.
     */
    public static final int AUDIO = 0;
    public static final int VIDEO = 1;

    /**
     * Delay before the bottom menu (MSG_HIDE_MENU) or the orientation lock button (MSG_HIDE_LOCK)
     * hides after the last interaction.
     */
    private static final long MENU_HIDE_DELAY = 5000;
    /**
     * Message codes for mHandler, dispatched in handleMessage.
     */
    private static final int MSG_HIDE_MENU = 100;
    private static final int MSG_UPDATE_CALL_DURATION = 101;
    private static final int MSG_REFRESH_SIGNAL = 102;
    private static final int MSG_MUTE_BY_HIM = 103;
    private static final int MSG_HOLD_BY_HIM = 104;
    private static final int MSG_HAND_UP_CHANGE = 105;
    private static final int MSG_HIDE_LOCK = 106;

    /**
     * Request code and result code checked together in onActivityResult to show the invite-failed
     * toast.
     */
    public static final int REQ_CODE_INVITE = 200;
    public static final int RESULT_ERROR = -200;

    /**
     * Bundle keys written by saveInstanceState and read by restoreInstanceState; refreshUI and
     * rotations reuse them with a throwaway Bundle, not only the system's saved state.
     */
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_USER_SPEAKER_ON = "KEY_USER_SPEAKER_ON";
    private static final String KEY_DTMF_STRING = "KEY_DTMF_STRING";
    private static final String KEY_DTMF_SHOWING = "KEY_DTMF_SHOWING";
    private static final String KEY_STATISTIC_SHOWING = "KEY_STATISTIC_SHOWING";
    private static final String KEY_MORE_MENU_SHOWING = "KEY_MORE_MENU_SHOWING";
    private static final String KEY_MENU_VIDEO_MUTE_SELECTED = "KEY_MENU_VIDEO_MUTE_SELECTED";
    private static final String KEY_MENU_HIDE_SMALL_VIDEO_SELECTED = "KEY_MENU_HIDE_SMALL_VIDEO_SELECTED";
    private static final String KEY_MENU_MUTE_SELECTED = "KEY_MENU_MUTE_SELECTED";
    private static final String KEY_MENU_SWITCH_SPEAKER_SELECTED = "KEY_MENU_SWITCH_SPEAKER_SELECTED";
    private static final String KEY_SMALL_VIDEO_LOCAL = "KEY_SMALL_VIDEO_LOCAL";
    private static final String KEY_VOLUMN_MUTE = "KEY_VOLUMN_MUTE";
    private static final String KEY_SHOULD_REVERT_MUTE = "KEY_SHOULD_REVERT_MUTE";
    private static final String KEY_ENCRYPT = "KEY_ENCRYPT";

    /**
     * Length in ms of the menu show and hide animations.
     */
    private static final long ANIM_DURATION = 200;

    /**
     * Values stored as the hands-up button's tag by updateHandup; onClickHandup switches on the
     * tag to choose what a tap does.
     */
    private static final int MEETING_SPEAK_STATUS_NORMAL = 0;
    private static final int MEETING_SPEAK_STATUS_HANDUP = 1;
    private static final int MEETING_SPEAK_STATUS_MUTE = 2;
    private static final int MEETING_SPEAK_STATUS_UNMUTE = 3;
    private static final long NOTIFY_SIGNAL_DURATION = 60000;
    /**
     * Period in ms of the MSG_REFRESH_SIGNAL loop that re-reads the cached signal level.
     */
    private static final long REFRESH_SIGNAL_DURATION = 3000;

    /**
     * AUDIO or VIDEO; changed through setCallType or switchAudioVideo and saved under
     * KEY_CALL_TYPE.
     */
    private int mCallType;
    private AudioVideoLayer mAudioVideoLayer;
    /**
     * mBottomLayer is scrolled by the show and hide animations, while mMenuLayer's visibility is
     * the test used everywhere for whether the menu is shown.
     */
    private ViewGroup mBottomLayer;
    private ViewGroup mMenuLayer;

    private boolean mBrightnessOverrided;
    private boolean mWriteSettingsAsked;
    /**
     * Brightness mode read before overriding, written back by restoreBrightnessMode.
     */
    private int mOrigBrightnessMode;

    /**
     * The listener gets onTalkingHangup from onClickHangup; if it is still null after recreation,
     * restoreInstanceState falls back to a parent fragment that implements Listener.
     */
    public void setListener(Listener lsnr) {
        mLsnr = lsnr;
    }

    /**
     * The same type is a no-op. A change before the view exists is simply kept and used by
     * onCreateView; after that, refreshUI rebuilds the overlay for the new type.
     */
    public void setCallType(int type) {
        if (mCallType == type) {
            return;
        }
        mCallType = type;
        if (isAdded()) {
            refreshUI();
        }
    }

    /**
     * Rebuilds every overlay view for the current call type and orientation without losing state:
     * the state goes into a fresh Bundle first, the views are removed and re-inflated, and the
     * Bundle is read back so toggles, sheets and the small video come back as they were.
     */
    public void refreshUI() {
        if (!isAdded()) {
            DebugLog.e(TAG, "refreshUI when talkingFragment is not added!");
            return;
        }

        // Menu height and margins depend on orientation and must be current before the menu and
        // top views are inflated.
        updateResourceValues();

        // Saved before any view is removed, since saveInstanceState reads button selection from
        // the old views.
        Bundle bundle = new Bundle();
        saveInstanceState(bundle);

        // Sheets tied to the old menu are closed here; restoreUiFromSavedState reopens the more
        // sheet and DTMF sheet from the saved flags.
        dismissDtmfWindow();
        dismissMoreMenuWindow();
        // Menu
        mMenuLayer.removeView(mMenuContainer);
        initMenuOverlay();

        // Timer
        mTopOverlay.removeView(mTimeContainer);
        initTimeText();

        // nameContainer
        mTopOverlay.removeView(mNameContainer);
        initNameContainer();

        //toast
        mTopOverlay.removeView(mToastViewContainer);
        initToast();

        // switch camera
        mTopOverlay.removeView(mSwitchCameraButn);
        initSwitchCameraButn();

        //fullscreen button
        mTopOverlay.removeView(mFullScreenButn);
        initFullscreenButn();

        // Re-adds the name container's layout rules, which refer to the newly inflated full-screen
        // button.
        updateTopLayerLayoutParams();

        restoreInstanceState(bundle);
        restoreUiFromSavedState();

        // Video calls never keep the proximity lock; acquireProximityWakelock also refuses it for
        // video.
        if (mCallType == VIDEO) {
            releaseProximityWakelock();
        }

        // Posted so setupUIParams runs after the current message finishes, once the re-inflated
        // views are attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupUIParams();
            }
        });

    }

    /**
     * The lock callback switches between a locked video view, where the menu is hidden, the layer
     * is locked, the change-screen button is gone and the toast button does nothing, and the
     * normal view; each transition also posts the lock or unlock event to TalkManager.
     */
    private void initOrientationFuncion() {
        mOrientationFuction = new OrientationFuction(getActivity()) {
            @Override
            public void onScreenLockChange(boolean lock) {
                if (lock) {
                    hideOverlayMenu();
                    mAudioVideoLayer.lockLayer(true);

                    // The lock button itself hides after MENU_HIDE_DELAY; a tap on the layer shows
                    // it again through onClickAudioVideoLayer.
                    scheduleLockScreenAutoHide();

                    if (mChangeScreenBtn != null) {
                        mChangeScreenBtn.setVisibility(View.GONE);
                        mChangeScreenBtn.setFocusable(false);
                    }

                    if (null != mToastBtn) {
                        // With no listener the toast's invite button ignores taps while locked;
                        // unlocking sets this fragment back as listener.
                        mToastBtn.setOnClickListener(null);
                    }
                    TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_LOCK_SCREEN, null);
                } else {

                    showMenuLayer();
                    mAudioVideoLayer.lockLayer(false);

                    cancelLockScreenAutoHide();
                    if (mChangeScreenBtn != null) {
                        mChangeScreenBtn.setVisibility(View.VISIBLE);
                        mChangeScreenBtn.setFocusable(true);
                    }

                    if (null != mToastBtn) {
                        mToastBtn.setOnClickListener(TalkingFragment.this);
                    }
                    TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_UNLOCK_SCREEN, null);
                }
            }

            @Override
            public OrientationFuction.Condition getCondition() {
                OrientationFuction.Condition condition = new OrientationFuction.Condition();
                // Read from the activity's resources on every call, so it reflects the
                // configuration at that moment.
                condition.orientation = getActivity().getResources().getConfiguration().orientation;
                return condition;
            }

            @Override
            public OrientationFuction.Elements getElements() {
                OrientationFuction.Elements elements = new OrientationFuction.Elements();
                elements.context = getActivity();
                elements.lockOrientationBtn = mLockOrientationBtn;
                elements.changeOrientationBtn = mFullScreenButn;

                // Registers the current lock button with the layer on each call, so a button
                // re-inflated by a rebuild is added as well.
                mAudioVideoLayer.addClickableView(elements.lockOrientationBtn);
                elements.jump2LandscapeRes = R.drawable.tk_butn_fullscreen;
                elements.jump2PortraitRes = R.drawable.tk_butn_exit_fullscreen;
                elements.screenlockRes = R.drawable.tk_butn_lockscreen;
                elements.screenUnlockRes = R.drawable.tk_butn_unlockscreen;

                return elements;
            }

        };
    }

    /**
     * Derives mNavigateBarHeight, mMenuHeight, mTopContainerRightMargin and
     * mSmallVideoRightMargin, which the animations and setupUIParams use for the small video's
     * margins. In portrait the menu uses the double-line height and the small video has no right
     * margin. In landscape, unless the config lets the navigation bar hide, the bar height is
     * doubled and also becomes the right margin: a 48 px bar gives mNavigateBarHeight 96 and
     * mSmallVideoRightMargin 96.
     */
    private void updateResourceValues() {
        boolean isPortraitPhone = isPortraitPhone();
        if (isPortraitPhone) {
            mNavigateBarHeight = DisplayUtils.getNavigationBarHeight(getActivity(), isPortraitPhone);
            mMenuHeight = getResources().getDimensionPixelSize(R.dimen.tk_menu_height_double_line);
            mTopContainerRightMargin = getResources().getDimensionPixelSize(R.dimen.tk_incoming_switchcamera_margin_right);
            mSmallVideoRightMargin = 0;
        } else {
            mNavigateBarHeight = DisplayUtils.getNavigationBarHeight(getActivity(), isPortraitPhone);
            mTopContainerRightMargin = getResources().getDimensionPixelSize(R.dimen.tk_incoming_switchcamera_margin_right);
            // Inside this branch isPortraitPhone is already false, so only the config flag
            // decides.
            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR && !isPortraitPhone) {
                mSmallVideoRightMargin = 0;
            } else {
                mNavigateBarHeight += mNavigateBarHeight;
                mSmallVideoRightMargin = mNavigateBarHeight;
            }
            mMenuHeight = getResources().getDimensionPixelSize(R.dimen.tk_menu_height);
        }
    }

    /**
     * Applies the UiCache left by saveInstanceStateToCache when the screen was minimized. Each
     * click handler toggles, so it is only called where the cached value differs from the current
     * button, which leaves button and engine matching the cache; the speaker is skipped for video
     * calls. UiCache.release then drops the cache so it is applied only once.
     */
    private void restoreUiFromCache() {
        if (UiCache.instance().needLoad.get()) {
            if (UiCache.instance().isMuteLocalVideo != mMenuManager.stopMyVideo.isSelected()) {
                onClickStopVideo();
            }
            if (UiCache.instance().isMuteAudio != mMenuManager.mute.isSelected()) {
                onClickMute();
            }
            if (!mCallManager.isVideo() && UiCache.instance().isSpeakerOn != mMenuManager.switchSpeaker.isSelected()) {
                onClickSwitchSpeaker();
            }
            UiCache.release();
        }
    }

    /**
     * Copies saved values into the mSaved* fields and a few live fields; a null Bundle does
     * nothing. Views are not touched, because in onCreate they do not exist yet;
     * restoreUiFromSavedState applies the values later.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            DebugLog.i(TAG, "restoreInstanceState");
            mCallType = savedInstanceState.getInt(KEY_CALL_TYPE);
            mUserSpeakerOn = savedInstanceState.getBoolean(KEY_USER_SPEAKER_ON);
            // The builder is replaced rather than appended to, so the digits are not doubled when
            // refreshUI saves and restores the same string.
            mDtmfString = new StringBuilder();
            mDtmfString.append(savedInstanceState.getString(KEY_DTMF_STRING));
            mSavedDtmfShowing = savedInstanceState.getBoolean(KEY_DTMF_SHOWING);
            mSaveMoreMenuShowing = savedInstanceState.getBoolean(KEY_MORE_MENU_SHOWING);
            mShouldRevertMute = savedInstanceState.getBoolean(KEY_SHOULD_REVERT_MUTE);
            mSavedMenuVideoMuteSelected = savedInstanceState.getBoolean(KEY_MENU_VIDEO_MUTE_SELECTED);
            mSavedMenuMuteSelected = savedInstanceState.getBoolean(KEY_MENU_MUTE_SELECTED);
            mSavedMenuHideSmallVideoSelected = savedInstanceState.getBoolean(KEY_MENU_HIDE_SMALL_VIDEO_SELECTED);
            mSavedMenuSwitchSpeakerSelected = savedInstanceState.getBoolean(KEY_MENU_SWITCH_SPEAKER_SELECTED);

            mSavedSmallVideoLocal = savedInstanceState.getBoolean(KEY_SMALL_VIDEO_LOCAL);
            mSavedVolumnMute = savedInstanceState.getBoolean(KEY_VOLUMN_MUTE);

            // After the system recreates the fragment setListener has not been called, so a parent
            // fragment implementing Listener takes its place.
            if (mLsnr == null) {
                Fragment f = getParentFragment();
                if (f != null && f instanceof Listener) {
                    mLsnr = (Listener) f;
                }
            }
        }
    }

    /**
     * Pushes the mSaved* values into the views and the engine. Toggles go through their click
     * handlers, which flip state, so the field or button is first set to the opposite of the saved
     * value: a saved hidden small video gives mIsHideSmallVideo false, and onClickHideSmallVideo
     * flips it to true and minimizes the video.
     */
    private void restoreUiFromSavedState() {
        mIsEncrypt = mSaveIsEncrypt;
        mIsStopMyVideo = mSavedMenuVideoMuteSelected;
        mMenuManager.stopMyVideo.setSelected(mIsStopMyVideo);

        mIsHideSmallVideo = !mSavedMenuHideSmallVideoSelected;
        onClickHideSmallVideo();

        // In meetings the mute state is shown through the hands-up button set by updateHandup, so
        // the plain mute toggle is not replayed.
        if (!mCallManager.isMeeting()) {
            mMenuManager.mute.setSelected(!mSavedMenuMuteSelected);
            onClickMute();
        }

        // Only the button's selection comes back; audio routing is not redone here.
        if (mMenuManager.switchSpeaker != null && mMenuManager.switchSpeaker.isSelected() != mSavedMenuSwitchSpeakerSelected) {
            mMenuManager.switchSpeaker.setSelected(mSavedMenuSwitchSpeakerSelected);
        }

        // The saved small-video side and muted volume come back on the layer; volume is only
        // forced to 0, never raised.
        mAudioVideoLayer.setSmallVideoLocal(mSavedSmallVideoLocal);
        if (mSavedVolumnMute) {
            mAudioVideoLayer.setVolumn(0);
        }
        // restoring true keeps switchAudioVideo from calling headsetChanged, which would reroute
        // audio and overwrite the restored speaker selection.
        switchAudioVideo(mCallType, true);

        // The sheets are shown on the next loop, and only if the fragment is still added by then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                // Makes sure the more sheet exists before a saved showing state reshows it below.
                createMoreMenuWindow(true);
                if (mSavedDtmfShowing) {
                    createDtmfWindow();
                }
                if (mSaveMoreMenuShowing && mMenuManager.more != null) {
                    cancelMenuAutoHide();
                    mMoreMenuSheet.show(TalkingFragment.this.getFragmentManager(), mMenuManager.more);
                }
            }
        });
    }

    /**
     * Used before minimizing, when the activity finishes and a new fragment will build a fresh UI;
     * needLoad tells restoreUiFromCache in that instance to apply these three values.
     */
    public void saveInstanceStateToCache() {
        UiCache.instance().needLoad.set(true);

        UiCache.instance().isMuteLocalVideo = mMenuManager.stopMyVideo.isSelected();
        UiCache.instance().isMuteAudio = mMenuManager.mute.isSelected();
        UiCache.instance().isSpeakerOn = mMenuManager.switchSpeaker.isSelected();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        saveInstanceState(savedInstanceState);
    }

    /**
     * Reads the live menu buttons, so it must run while the current views exist. The
     * switch-speaker key is written only when that button exists; otherwise restore reads false.
     */
    private void saveInstanceState(Bundle savedInstanceState) {
        DebugLog.i(TAG, "saveInstanceState");
        savedInstanceState.putInt(KEY_CALL_TYPE, mCallType);
        savedInstanceState.putBoolean(KEY_USER_SPEAKER_ON, mUserSpeakerOn);
        savedInstanceState.putString(KEY_DTMF_STRING, mDtmfString.toString());
        // Sheets count as showing only while attached, so a sheet dismissed earlier is not
        // reopened on restore.
        savedInstanceState.putBoolean(KEY_DTMF_SHOWING, mDtmfSheet != null && mDtmfSheet.isActive());
        savedInstanceState.putBoolean(KEY_MORE_MENU_SHOWING, mMoreMenuSheet != null && mMoreMenuSheet.isShowing());
        savedInstanceState.putBoolean(KEY_SHOULD_REVERT_MUTE, mShouldRevertMute);
        savedInstanceState.putBoolean(KEY_MENU_VIDEO_MUTE_SELECTED, mIsStopMyVideo);
        savedInstanceState.putBoolean(KEY_MENU_MUTE_SELECTED, mMenuManager.mute.isSelected());
        savedInstanceState.putBoolean(KEY_MENU_HIDE_SMALL_VIDEO_SELECTED, mIsHideSmallVideo);
        savedInstanceState.putBoolean(KEY_ENCRYPT, mIsEncrypt);
        if (mMenuManager.switchSpeaker != null) {
            savedInstanceState.putBoolean(KEY_MENU_SWITCH_SPEAKER_SELECTED, mMenuManager.switchSpeaker.isSelected());
        }

        savedInstanceState.putBoolean(KEY_SMALL_VIDEO_LOCAL, mAudioVideoLayer.isSmallVideoLocal());
        savedInstanceState.putBoolean(KEY_VOLUMN_MUTE, mAudioVideoLayer.isVolumnMute());
    }

    /**
     * Audio calls ignore rotation unless auto orientation is allowed for them. Otherwise doJob
     * gets the change and, in its result callback, the overlay is rebuilt like refreshUI, except
     * that the DTMF sheet is not dismissed and the proximity lock is not touched.
     */
    @Override
    public void onScreenOrientationChanged(int orientation) {
        DebugLog.i(TAG,"onScreenOrientationChanged " + orientation);

        if (mCallType == AUDIO && !mCfg.IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION) {
            return;
        }

        mOrientationFuction.doJob(1, new Callback<OrientationFuction.Result>() {
            @Override
            public void onResult(OrientationFuction.Result result) {
                //ui
                updateResourceValues();

                Bundle bundle = new Bundle();
                saveInstanceState(bundle);

                dismissMoreMenuWindow();
                // Menu
                mMenuLayer.removeView(mMenuContainer);
                initMenuOverlay();

                // Timer
                mTopOverlay.removeView(mTimeContainer);
                initTimeText();

                // nameContainer
                mTopOverlay.removeView(mNameContainer);
                initNameContainer();

                //toast
                mTopOverlay.removeView(mToastViewContainer);
                initToast();

                // switch camera
                mTopOverlay.removeView(mSwitchCameraButn);
                initSwitchCameraButn();

                //fullscreen button
                mTopOverlay.removeView(mFullScreenButn);
                initFullscreenButn();

                updateTopLayerLayoutParams();

                restoreInstanceState(bundle);
                restoreUiFromSavedState();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setupUIParams();
                    }
                });

                // Called after the lock and full-screen buttons have been re-inflated.
                mOrientationFuction.create();
            }
        });

    }

    /**
     * Inflates tk_fragment and builds the three view layers, then starts the timers: the call
     * duration tick, an immediate signal refresh followed by its three-second loop, and the menu
     * auto-hide. A first creation sets initial audio routing and mute from the call; a recreation
     * restores the saved UI instead. Any UiCache from a minimized screen is then applied on top.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.i(TAG, "onCreateView");
        mInflater = inflater;
        // Inflated without a parent; the returned view is what the fragment framework attaches.
        mLayout = (ViewGroup) inflater.inflate(R.layout.tk_fragment, null);

        initAudioVideoLayer();
        initTopLayer();
        initMenuOverlay();
        scheduleMenuAutoHide();

        startCallDurationCounter();
        refreshSignal();
        scheduleRefreshSignal();

        if (savedInstanceState == null) {
            switchAudioVideo(mCallType, false);
            // Both branches below pick the same routing: speaker on with no headset of either
            // kind, off with one.
            boolean headsetPlugged = mHeadsetPlugged || mBluetoothHeadsetPlugged;
            if (mCallType == VIDEO) {
                if (!headsetPlugged) {
                    setSpeakerOn(true);
                } else {
                    setSpeakerOn(false);
                }


                // After setVideoDefaultMute the camera starts as it was last left; otherwise a
                // camera already muted in the call is shown as stopped. stopMyVideo is set first
                // because onClickStopVideo reads it.
                if (mVideoDefaultMute) {
                    mMenuManager.stopMyVideo.setSelected(mCallManager.mIsCameraLastMute.get());
                    onClickStopVideo();
                } else if (mCallManager.getCameraMuteState()) {
                    mMenuManager.stopMyVideo.setSelected(true);
                    onClickStopVideo();
                }
            } else {
                if (!headsetPlugged) {
                    setSpeakerOn(true);
                } else {
                    setSpeakerOn(false);
                }
            }
            if (null == mCallManager.getCacheSession()) {
                DebugLog.i(TAG, "getCacheSession is null!!");
            }

            // A call that starts muted by the conference: in a meeting the member's speaking is
            // disabled and, unless demonstrator, the mute button and layer show muted; outside
            // meetings only the button and layer are set.
            if (mCallManager.getCacheSession() != null && mCallManager.getCacheSession().audioConfMute) {
                DebugLog.i(TAG, "audioConfMute is " + mCallManager.getCacheSession().audioConfMute);

                if (mCallManager.isMeeting()) {
                    mCallManager.disableMemberSpeak(true);
                    if (!mCallManager.isDemonstrator()) {
                        mMenuManager.mute.setSelected(mCallManager.getCacheSession().audioConfMute);
                        mAudioVideoLayer.setMute(mCallManager.getCacheSession().audioConfMute);
                    }
                } else {
                    mMenuManager.mute.setSelected(mCallManager.getCacheSession().audioConfMute);
                    mAudioVideoLayer.setMute(mCallManager.getCacheSession().audioConfMute);
                }
            }
        } else {
            restoreUiFromSavedState();
        }
        // Runs after both branches so visibility and margins reflect the final call type and menu
        // state.
        setupUIParams();

        // Created only after the lock and full-screen buttons exist, since getElements hands them
        // over.
        mOrientationFuction.create();

        restoreUiFromCache();

        CallSession session = CallManager.getInstance().getCacheSession();
        if (null != session) {
            DebugLog.i(TAG, "onCreateView : " + session.toString());
        }

        return mLayout;
    }

    /**
     * Sets visibility and focus of the top controls from call type, orientation, the config hide
     * flags and whether the menu is shown, then the small video's bottom margin, the names, the
     * layer's icons and call type, and single meeting mode. With a hide flag set and the menu
     * hidden a control becomes INVISIBLE and unfocusable; with the menu shown it is visible.
     * Called after every build or rebuild.
     */
    private void setupUIParams() {
        // Starting value: shown only in video calls with more than one camera; the video branches
        // below replace it.
        mSwitchCameraButn.setVisibility(mCallType == VIDEO && mCallManager.getCameraCount() > 1 ? View.VISIBLE : View.GONE);

        boolean isPortraitPhone = isPortraitPhone();
        if (isPortraitPhone) {
            if (mCallType == VIDEO) {
                boolean menuHidden = mMenuLayer.getVisibility() != View.VISIBLE;
                mSwitchCameraButn.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA && menuHidden) ? View.INVISIBLE : View.VISIBLE);
                mSwitchCameraButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA || !menuHidden);

                mNameText.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && menuHidden) ? View.INVISIBLE : View.VISIBLE);
                mEncryptIcon.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && menuHidden && mIsEncrypt) ? View.INVISIBLE : View.VISIBLE);
                mTimeContainer.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER && menuHidden) ? View.INVISIBLE : View.VISIBLE);

                mFullScreenButn.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN && menuHidden) ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN || !menuHidden);
                mLockOrientationBtn.setVisibility(View.INVISIBLE);
                mLockOrientationBtn.setFocusable(false);

                setFullScreen(menuHidden && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM);


            }

        } else {

            // The landscape controls follow the menu, shown or hidden: a rotation rebuilds them
            // with the menu shown, and the lock button must then show with it (never on TV).
            if (mCallType == VIDEO) {

                boolean menuHidden = mMenuLayer.getVisibility() != View.VISIBLE;
                mSwitchCameraButn.setVisibility((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && menuHidden) ? View.INVISIBLE : View.VISIBLE);
                mSwitchCameraButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA || !menuHidden);

                mNameText.setVisibility((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME && menuHidden) ? View.INVISIBLE : View.VISIBLE);
                mEncryptIcon.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && menuHidden && mIsEncrypt) ? View.INVISIBLE : View.VISIBLE);
                mTimeContainer.setVisibility((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER && menuHidden) ? View.INVISIBLE : View.VISIBLE);

                mFullScreenButn.setVisibility((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && menuHidden) ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN || !menuHidden);

                mLockOrientationBtn.setVisibility((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && menuHidden) || isTv ? View.INVISIBLE : View.VISIBLE);
                mLockOrientationBtn.setFocusable(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN || !menuHidden);

                setFullScreen(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM);

            }
        }

        if (mCallType == VIDEO) {
            if (mMenuLayer.getVisibility() == View.VISIBLE) {
                // With the menu up the small video clears the menu, plus the navigation bar in
                // portrait: menu 120 and bar 48 give 168.
                int videoMarginBottom = isPortraitPhone ? mMenuHeight + mNavigateBarHeight : mMenuHeight;
                mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, videoMarginBottom);
            } else {
                mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, 0);
                // Runs the hide path even though the menu is already hidden, which reapplies the
                // hidden-state visibility rules when the animation ends.
                hideOverlayMenu();
            }
        } else {
            // Audio calls have no full-screen or lock controls.
            mLockOrientationBtn.setVisibility(View.INVISIBLE);
            mFullScreenButn.setVisibility(View.INVISIBLE);
        }

        updateName();

        // Hands the remote-mute and hold icons and the hold blink animator to the layer, for its
        // onMuteByHim and onHoldByHim updates.
        mAudioVideoLayer.setIcons(mMuteByHimIcon, mLlytHoldByHimIcon, mObjectAnimator);

        mAudioVideoLayer.setCallType(mCallType);
        // This last call sets the system UI flags for video: full screen in landscape, cleared in
        // portrait.
        setFullScreen(!isPortraitPhone);

        // Single mode means a meeting with no other members where this user's role is neither
        // ROLE_NONE nor ROLE_ATTENDEE.
        if (mCfg.IS_ENABLE_SINGLE_MODE) {
            mIsSingleMeetingMode = mCallManager.isMeeting() && (mCallManager.getMeetingMemberCount() == 0)
                    && (mCallManager.getMeetingRole() != MeetingSession.MeetingMember.ROLE_ATTENDEE)
                    && (mCallManager.getMeetingRole() != MeetingSession.MeetingMember.ROLE_NONE);
            mAudioVideoLayer.setSingleMeetingMode(mIsSingleMeetingMode);
        }
    }

    /**
     * Refreshes the session and fills in the caller or meeting title: for video, the top name and
     * subhead plus the encrypt icon; for every call type, the caller info on the layer. A null
     * session leaves everything as it was.
     */
    private void updateName() {
        final CallSession cs = mCallManager.updateSession();
        if (cs == null) {
            return;
        }

        final MeetingSession ms = cs.getMeetingInfo();
        if (cs != null) {
            if (mCallType == VIDEO) {
                // Name
                if (ms != null) { //meeting

                    String subhead = cs.getFitDisplayName();
                    if (!TextUtils.isEmpty(ms.mSubject)) {
                        subhead = ms.mSubject;
                    }

                    // Conference pattern 1 titles the meeting with tk_meeting_default_title; the
                    // user name comes from CloudManager, so it is fetched in a ThreadPool job and
                    // the views are set in finish.
                    if (ms.mConferencePattern == 1) {

                        ThreadPool.post(new Job<String>("GetUserName") {
                            @Override
                            public String run() {
                                String userName = CloudManager.getInstance().getUserName();
                                if (TextUtils.isEmpty(userName)) {
                                    DebugLog.e(TAG, "setupUIParams cp or cp.userName is null!");
                                }
                                // The first branch is taken only when the user is the organizer,
                                // so both branches format the title with the organizer's name.
                                return TextUtils.equals(userName, ms.mOrganizer) ? getResources().getString(R.string.tk_meeting_default_title,
                                        userName) : getResources().getString(R.string.tk_meeting_default_title, ms.mOrganizer);

                            }

                            @Override
                            public void finish(String userName) {
                                // Guards against the text views being null when the job completes.
                                if (mNameText == null || mSubheadText == null) {
                                    return;
                                }
                                mNameText.setText(userName);
                                if (!TextUtils.isEmpty(ms.mNumber)) {
                                    mSubheadText.setText("ID:" + ms.mNumber);
                                }
                            }
                        });
                    } else {
                        //一般流程
                        mNameText.setText(subhead);
                        if (!TextUtils.isEmpty(cs.getMeetingInfo().mNumber)) {
                            mSubheadText.setText("ID:" + cs.getMeetingInfo().mNumber);
                        }
                    }
                } else {
                    // A one-to-one call shows the fitted display name, falling back to the cloud
                    // name for the remote number, but only when the remote side sent a display
                    // name; otherwise the name stays empty.
                    String name = cs.remoteDisplayName;
                    if (!TextUtils.isEmpty(name)) {
                        name = cs.getFitDisplayName();
                        if (TextUtils.isEmpty(name)) {
                            name = ContactManager.getInstance().getCloudNameByNumber(cs.remoteUserName);
                        }
                    }
                    mNameText.setText(name);
                    // The subhead is set only when a remote user name exists, so an empty one
                    // keeps the previous text.
                    if (!TextUtils.isEmpty(cs.remoteUserName)) {
                        mSubheadText.setText(cs.remoteUserName);
                    }
                    DebugLog.i(TAG, "name : " + name + " , Subhead ：" + cs.remoteDisplayName);
                }

                DebugLog.e(TAG, "IsEncrypt " + cs.isEncrypt);
                mIsEncrypt = cs.isEncrypt;
                mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.GONE);

            }
            // Non-contacts show only the display name; contacts also show the remote user name,
            // and pattern-1 meetings repeat the background title lookup for the layer.
            if (cs.isNotContact()) {
                mAudioVideoLayer.setCallerInfo(cs.getFitDisplayName(), "");
            } else {
                if (mCallManager.isMeeting()) {
                    if (cs.getMeetingInfo().mConferencePattern == 1) {

                        ThreadPool.post(new Job<String>("GetUserName") {
                            @Override
                            public String run() {
                                String userName = CloudManager.getInstance().getUserName();
                                if (TextUtils.isEmpty(userName)) {
                                    DebugLog.e(TAG, "setupUIParams cp or cp.userName is null!");
                                }
                                return TextUtils.equals(userName, cs.getMeetingInfo().mOrganizer) ? getResources().getString(R.string.tk_meeting_default_title,
                                        userName) : getResources().getString(R.string.tk_meeting_default_title, cs.getMeetingInfo().mOrganizer);

                            }

                            @Override
                            public void finish(String userName) {
                                if (mAudioVideoLayer == null) {
                                    return;
                                }
                                mAudioVideoLayer.setCallerInfo(userName, cs.remoteUserName);
                            }
                        });
                    } else {
                        mAudioVideoLayer.setCallerInfo(cs.getFitDisplayName(), cs.remoteUserName);
                    }
                } else {
                    mAudioVideoLayer.setCallerInfo(cs.getFitDisplayName(), cs.remoteUserName);
                }

            }
        } else {
            DebugLog.e(TAG, "bug here, session is null!!");
        }


    }

    /**
     * Restarts orientation tracking, takes the wake lock matching call type and headset, and
     * overrides brightness for video. Where the config hides the system bars with the menu, full
     * screen is set to match whether the menu is currently hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume");
        mOrientationFuction.start();
        updateWakeLocks();
        overrideBrightnessMode();

        //全屏
        if (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
            setFullScreen(mMenuLayer.getVisibility() != View.VISIBLE);
        }

        if (!isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
            setFullScreen(mMenuLayer.getVisibility() != View.VISIBLE);
        }
    }

    /**
     * Undoes onResume: wake locks, brightness and full screen are released so they do not outlast
     * the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.i(TAG, "onPause");
        mOrientationFuction.stop();

        releaseScreenWakelock();
        releaseProximityWakelock();
        restoreBrightnessMode();

        setFullScreen(false);

        // onClickMinimize sets mIsPreMinimize before finishing, so a minimized call keeps the
        // camera and foreground state that a normal pause resets.
        if (!mIsPreMinimize) {
            mCallManager.setCallActivityForeground(false);
            mCallManager.resetCamera();
        }
    }

    /**
     * Removes every listener registered in onCreate and the proximity listener, and stops the
     * timer, signal and menu-hide loops, so no callback reaches a destroyed fragment.
     * restoreBrightnessMode does nothing if onPause already restored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy");

        if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
            mSensorManager.unregisterListener(mProximityListener);
        }
        mCallManager.unregisterCallListener(mCallLsnr);
        mCallManager.unregisterCameraStateListener(mCameraStateListener);
        NotifyManager.instance().unRegistConferenceLsnr(mConfLsnr);
        HeadsetNotifier.getInstance().unregisterListener(this);
        BluetoothNotifier.getInstance().unregisterListener(this);
        dismissAllPopWindow();
        cancelCallDurationCount();
        cancelRefreshSignal();
        cancelMenuAutoHide();

        restoreBrightnessMode();
        BatteryNotifier.getInstance().unregisterListener(this);
        mKeyRegister.unregisterKeyListener(this);

        setFullScreen(false);
    }

    /**
     * Places the top overlay below the status bar and inflates its children; the full-screen
     * button must exist before updateTopLayerLayoutParams refers to it.
     */
    private void initTopLayer() {
        mTopOverlay = (ViewGroup) mLayout.findViewById(R.id.topOverlay);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopOverlay.getLayoutParams();
        params.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        mTopOverlay.setLayoutParams(params);

        initTimeText();
        initNameContainer();
        initSwitchCameraButn();
        initFullscreenButn();
        initToast();

        updateTopLayerLayoutParams();
    }

    /**
     * Bounds the name container on the left by the parent and on the right by the full-screen
     * button.
     */
    private void updateTopLayerLayoutParams() {
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) mNameContainer.getLayoutParams();
        nameParams.addRule(RelativeLayout.LEFT_OF, R.id.fullScreen);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mNameContainer.setLayoutParams(nameParams);
    }

    /**
     * Inflated hidden; setupUIParams decides its visibility. It is added to the layer's clickable
     * views like the other top buttons, and on TV it is taken out of the overlay again.
     */
    private void initSwitchCameraButn() {
        mInflater.inflate(R.layout.tk_switch_camera, mTopOverlay);
        mSwitchCameraButn = mLayout.findViewById(R.id.switchCamera);
        mSwitchCameraButn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitchCameraButn.getLayoutParams();
        params.rightMargin = mTopContainerRightMargin;

        mSwitchCameraButn.setOnClickListener(this);
        mAudioVideoLayer.addClickableView(mSwitchCameraButn);

        if (isTv) {
            mTopOverlay.removeView(mSwitchCameraButn);
        }
    }

    /**
     * The icon shows what a tap does: enter full screen in portrait, exit in landscape, the same
     * resources handed to OrientationFuction. The button sits left of the switch-camera button; on
     * TV it is removed and the lock button hidden.
     */
    private void initFullscreenButn() {
        mInflater.inflate(R.layout.tk_fullscreen_layer, mTopOverlay);
        mFullScreenButn = (ImageView) mLayout.findViewById(R.id.fullScreen);
        mFullScreenButn.setVisibility(View.VISIBLE);
        if (isPortraitPhone()) {
            mFullScreenButn.setBackgroundResource(R.drawable.tk_butn_fullscreen);
        } else {
            mFullScreenButn.setBackgroundResource(R.drawable.tk_butn_exit_fullscreen);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFullScreenButn.getLayoutParams();
        params.rightMargin = mTopContainerRightMargin;
        params.addRule(RelativeLayout.LEFT_OF, R.id.switchCamera);
        mFullScreenButn.setLayoutParams(params);
        mAudioVideoLayer.addClickableView(mFullScreenButn);

        // The lock button lives in tk_fullscreen_layer, so it is looked up after that layout is
        // inflated.
        mLockOrientationBtn = (ImageView) mLayout.findViewById(R.id.orientation_lock);

        if (isTv) {
            //remove from top overlay
            mLockOrientationBtn.setVisibility(View.GONE);
            mTopOverlay.removeView(mFullScreenButn);
        }
    }

    /**
     * Looks up the name, subhead, encrypt, mute and hold views in the freshly inflated container.
     * The hold icon gets a blink animator: alpha 1 to 0 over 800 ms, reversing forever, which
     * setupUIParams passes to the layer.
     */
    private void initNameContainer() {
        mInflater.inflate(R.layout.tk_name_container, mTopOverlay);
        mNameContainer = mLayout.findViewById(R.id.nameContainer);
        mNameText = (TextView) mLayout.findViewById(R.id.name);
        mSubheadText = (TextView) mLayout.findViewById(R.id.subhead);
        mEncryptIcon = mLayout.findViewById(R.id.iconEncrypt);
        mMuteByHimIcon = mLayout.findViewById(R.id.iconMuteByHim);
        mLlytHoldByHimIcon = mLayout.findViewById(R.id.llyt_hold_by_him);
        mIvHoldByHimIcon = (ImageView) mLayout.findViewById(R.id.iconHoldByHim);
        mObjectAnimator = ObjectAnimator.ofFloat(mIvHoldByHimIcon, "alpha", 1f, 0f);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mObjectAnimator.setDuration(800);
        mTopOverlay.setFocusable(false);
    }

    /**
     * The tip bar starts hidden and is shown by setTipText; its button opens the invite flow
     * through onClick and gets the TV focus highlight.
     */
    private void initToast() {
        mInflater.inflate(R.layout.tk_toast, mTopOverlay);
        mToastViewContainer = (ViewGroup) mTopOverlay.findViewById(R.id.toast_window);
        mToastViewContainer.setVisibility(View.GONE);
        mToastView = (TextView) mTopOverlay.findViewById(R.id.textView);
        mToastBtn = (TextView) mTopOverlay.findViewById(R.id.toast_btn);
        mToastBtn.setOnClickListener(this);
        mToastBtn.setOnFocusChangeListener(this);
        mAudioVideoLayer.addClickableView(mToastBtn);
    }

    /**
     * Timer and signal views are looked up again on each rebuild. Only with the developer setting
     * does a long press start AudioDump; a normal tap opens the statistics overlay through
     * onClick.
     */
    private void initTimeText() {
        mTimeContainer = (ViewGroup) mLayout.findViewById(R.id.time_container);
        mTimeText = (TextView) mLayout.findViewById(R.id.call_timer);
        mMenuSignal = (ImageView) mLayout.findViewById(R.id.signal);

        if (SettingsManager.getInstance().getDevelopEnable()) {
            mTimeContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AudioDump.getInstance().start();
                    ToastUtil.toast(mActivity, "开始录音！");
                    return true;
                }
            });
        }
        mTimeContainer.setOnClickListener(this);
    }

    /**
     * The MenuManager is created once and reused, but reconfigured and re-inflated into mMenuLayer
     * on every call, so the menu follows the current meeting, call type, orientation, SDK and TV
     * state. A missing session or meeting info counts as conference pattern 0.
     */
    private void initMenuOverlay() {
        mBottomLayer = (ViewGroup) mLayout.findViewById(R.id.bottom_layer);
        mMenuLayer = (ViewGroup) mLayout.findViewById(R.id.overlayMenu);
        mMenuLayer.setOnTouchListener(mMenuLayerTouchLsnr);
        if (mMenuManager == null) {
            mMenuManager = MenuManager.create();
        }
        CallSession session = mCallManager.getCacheSession();
        int conferencePattern = session != null && session.getMeetingInfo() != null ? session.getMeetingInfo().mConferencePattern : 0;
        mMenuManager
                .setMeeting(mCallManager.isMeeting())
                .setVideo(mCallType == VIDEO)
                .setPortrait(isPortraitPhone())
                .setSdk(SettingsManager.getInstance().getSdkEnable())
                .setTv(isTv)
                .setConferencePattern(conferencePattern)
                .setOnClickListener(this)
                .setOnFocusChangeListener(this)
                .inflateMenu(mMenuLayer, getActivity())
                .updateMenu();

        // Hands-up and mute buttons depend on the meeting role, so they are set right after the
        // menu is inflated.
        updateHandup();

        mMenuContainer = mLayout.findViewById(R.id.talking_menu);

        // Delayed 100 ms so the hang-up button takes focus once the new menu is laid out, giving
        // key navigation a starting point.
        mMenuManager.hangup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenuManager.hangup.requestFocus();
            }
        }, 100);

    }

    /**
     * Turns focusability of the visible menu buttons and the toast button off while a sheet or
     * overlay is up, which keeps key focus from landing on them, and back on afterwards. Hidden
     * buttons are left alone. On re-enable the last tapped button, kept in mCurrentFocusView by
     * onClick, gets focus back.
     */
    private void setMenuFocus(boolean enable) {
        if (null != mToastBtn && mToastBtn.getVisibility() == View.VISIBLE) {
            mToastBtn.setFocusable(enable);
        }

        if (mMenuManager.mute != null && mMenuManager.mute.getVisibility() == View.VISIBLE) {
            mMenuManager.mute.setFocusable(enable);
        }
        if (mMenuManager.stopMyVideo != null && mMenuManager.stopMyVideo.getVisibility() == View.VISIBLE) {
            mMenuManager.stopMyVideo.setFocusable(enable);
        }
        if (mMenuManager.switchSpeaker != null && mMenuManager.switchSpeaker.getVisibility() == View.VISIBLE) {
            mMenuManager.switchSpeaker.setFocusable(enable);
        }
        if (mMenuManager.dtmf != null && mMenuManager.dtmf.getVisibility() == View.VISIBLE) {
            mMenuManager.dtmf.setFocusable(enable);
        }
        if (mMenuManager.more != null && mMenuManager.more.getVisibility() == View.VISIBLE) {
            mMenuManager.more.setFocusable(enable);
        }
        if (mMenuManager.hangup != null && mMenuManager.hangup.getVisibility() == View.VISIBLE) {
            mMenuManager.hangup.setFocusable(enable);
        }
        if (mMenuManager.handsup != null && mMenuManager.handsup.getVisibility() == View.VISIBLE) {
            mMenuManager.handsup.setFocusable(enable);
        }
        if (mMenuManager.hideSmallVideo != null && mMenuManager.hideSmallVideo.getVisibility() == View.VISIBLE) {
            mMenuManager.hideSmallVideo.setFocusable(enable);
        }
        if (mMenuManager.signal != null && mMenuManager.signal.getVisibility() == View.VISIBLE) {
            mMenuManager.signal.setFocusable(enable);
        }

        if (enable && mCurrentFocusView != null) {
            mCurrentFocusView.requestFocus();
        }
    }


    /**
     * Binds the layer and the screen-share indicator; the indicator creator and small-video
     * listener keep the change-screen button and mIsHideSmallVideo in step with the layer.
     */
    private void initAudioVideoLayer() {
        mAudioVideoLayer = (AudioVideoLayer) mLayout.findViewById(R.id.audioVideoLayer);
        mAudioVideoLayer.setOnClickListener(this);
        mIndicatorContainer = (ViewGroup) mLayout.findViewById(R.id.video_indicator_container);
        mChangeScreenBtn = (TextView) mLayout.findViewById(R.id.change_screen);
        mVideoIndicatorGroup = (RadioGroup) mLayout.findViewById(R.id.video_indicator_group);
        mChangeScreenBtn.setOnClickListener(this);
        mAudioVideoLayer.initVideoPageIndicator(mVidePageIndicatorCreator);
        mAudioVideoLayer.setOnSmallVideoMinimizeLsnr(mOnSmallVideoHiddenListner);
    }

    /**
     * 锁屏自动隐藏
     */
    private void scheduleLockScreenAutoHide() {
        DebugLog.i(TAG, "scheduleMenuAutoHide");
        // Only video calls use the lock button, so audio calls schedule nothing; removing first
        // keeps one pending hide.
        if (mCallType == VIDEO) {
            mHandler.removeMessages(MSG_HIDE_LOCK);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, MENU_HIDE_DELAY);
        }
    }

    private void cancelLockScreenAutoHide() {
        DebugLog.i(TAG, "cancelMenuAutoHide");
        if (mCallType == VIDEO) {
            mHandler.removeMessages(MSG_HIDE_LOCK);
        }
    }

    /**
     * Restarts the five-second countdown to MSG_HIDE_MENU for video calls. TV never auto-hides,
     * nor does it when SettingsManager.getOnHook is true. Removing the pending message first makes
     * each interaction restart the full delay instead of queuing a second hide.
     */
    private void scheduleMenuAutoHide() {
        if (JavaInterface.isTv()) {
            return;
        }

        if (SettingsManager.getInstance().getOnHook()) {
            return;
        }

        DebugLog.i(TAG, "scheduleMenuAutoHide");
        if (mCallType == VIDEO) {
            mHandler.removeMessages(MSG_HIDE_MENU);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, MENU_HIDE_DELAY);
        }
    }

    private void cancelMenuAutoHide() {
        DebugLog.i(TAG, "cancelMenuAutoHide");
        if (mCallType == VIDEO) {
            mHandler.removeMessages(MSG_HIDE_MENU);
        }
    }

    /**
     * Self-rescheduling loop: handleMessage refreshes and calls this again, so it ends after
     * hang-up or when cancelRefreshSignal runs.
     */
    private void scheduleRefreshSignal() {
        if (mHangupClicked) {
            return;
        }
        mHandler.removeMessages(MSG_REFRESH_SIGNAL);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SIGNAL, REFRESH_SIGNAL_DURATION);
    }

    private void cancelRefreshSignal() {
        mHandler.removeMessages(MSG_REFRESH_SIGNAL);
    }

    /**
     * Maps the cached level to an icon: 1 to 3 have their own icons, 4 is full, anything else
     * shows no signal. Levels below 2, including 0 and negatives, mark the network unstable and
     * show the unstable tip; a level of 3 clears it.
     */
    private void refreshSignal() {
        if (mHangupClicked || !isAdded()) {
            return;
        }
        //signal
        int icon = R.drawable.tk_status_no_signal;
        int level = mCallManager.getCachedSignalLevel();
        switch (level) {
            case 1:
                icon = R.drawable.tk_status_1;
                break;
            case 2:
                icon = R.drawable.tk_status_2;
                break;
            case 3:
                icon = R.drawable.tk_status_3;
                break;
            case 4:
                icon = R.drawable.tk_status_full;
                break;
            default:
        }
        mMenuSignal.setImageResource(icon);

        if (level < 2) {
            mNetworkUnstable = true;
        } else {
            mNetworkUnstable = false;
        }
        // An empty tip hides the tip bar, so the message goes away once the network recovers.
        setTipText(mNetworkUnstable ? getString(R.string.tk_network_unstable) : "");
    }

    /**
     * First tick after one second; handleMessage keeps it going every second until
     * cancelCallDurationCount.
     */
    private void startCallDurationCounter() {
        DebugLog.i(TAG, "startCallDurationCount");
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
    }

    private void cancelCallDurationCount() {
        DebugLog.i(TAG, "cancelCallDurationCount");
        mHandler.removeMessages(MSG_UPDATE_CALL_DURATION);
    }

    /**
     * Runs on mHandler, created in onCreate; call listener callbacks send these messages rather
     * than touching views themselves. Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_MENU:
                hideOverlayMenu();
                break;
            case MSG_HIDE_LOCK:
                hideScreenLockButn();
                break;
            case MSG_UPDATE_CALL_DURATION:
                final CallSession session = mCallManager.updateSession();
                // Duration is whole seconds since the session's establish time, read fresh each
                // tick: established 125500 ms ago gives 125 and 00:02:05.
                final long establisheTimeMills = session != null ? session.establishTimeMills : 0;
                int duration = (int) ((System.currentTimeMillis() - establisheTimeMills) / 1000);
                mTimeText.setText(toDurationString(duration));
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
                break;
            case MSG_REFRESH_SIGNAL:
                refreshSignal();
                scheduleRefreshSignal();
                break;
            case MSG_MUTE_BY_HIM:
                mAudioVideoLayer.onMuteByHim(mCallManager.isMuteByHim());
                break;
            case MSG_HOLD_BY_HIM:
                mAudioVideoLayer.onHoldByHim(mCallManager.isHoldByHim());
                break;
            case MSG_HAND_UP_CHANGE:
                updateHandup();
                break;
        }
        return true;
    }

    /**
     * Dispatches taps by view id. Menu buttons restart the auto-hide and dismiss every sheet
     * except the one belonging to the tapped button, and most remember the view in
     * mCurrentFocusView so setMenuFocus can return focus there. Unlisted ids only restart the
     * auto-hide.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.audioVideoLayer) {
            dismissAllPopWindow();
            onClickAudioVideoLayer();
        } else if (id == R.id.time_container || id == R.id.btnSignal) {
            resetMenuAutoHide(v);
            onClickSignal();
            mCurrentFocusView = v;
        } else if (id == R.id.mute) {
            resetMenuAutoHide(v);
            onClickMute();
            mCurrentFocusView = v;
        } else if (id == R.id.stopVideo) {
            resetMenuAutoHide(v);
            onClickStopVideo();
            mCurrentFocusView = v;
        } else if (id == R.id.switchSpeaker) {
            resetMenuAutoHide(v);
            onClickSwitchSpeaker();
            mCurrentFocusView = v;
        } else if (id == R.id.dtmf) {
            resetMenuAutoHide(v);
            onClickDtmf();
            mCurrentFocusView = v;
        } else if (id == R.id.hangup) {
            resetMenuAutoHide(v);
            /*
            * 会议， 且是创建者或者主讲人
            * */
            if (mCallManager.isMeeting() && (mCallManager.isPresenter() || mCallManager.isMeetCreator())) {
                createCloseMeetMenu();
            } else {
                onClickHangup();
            }
            mCurrentFocusView = v;
        } else if (id == R.id.switchCamera) {
            onClickSwitchCamera();
        } else if (id == R.id.more) {
            resetMenuAutoHide(v);
            onClickMore(v, mLayout);
            mCurrentFocusView = v;
        } else if (id == R.id.change_screen) {
            onChangeScreen();
        } else if (id == R.id.hideSmallVideo) {
            onClickHideSmallVideo();
            mCurrentFocusView = v;
        } else if (id == R.id.handup) {
            resetMenuAutoHide(v);
            onClickHandup();
            mCurrentFocusView = v;
        } else if (id == R.id.toast_btn) {  //邀请联系人
            mCurrentFocusView = v;
            onClickInvite();
        } else if (id == R.id.members) {
            onClickMemberList();
        } else if (id == R.id.invite) {
            onClickInvite();
        } else if (id == R.id.minimize) {
            onClickMinimize();
        } else {
            resetMenuAutoHide(v);
        }
    }

    private void resetMenuAutoHide(View v) {
        scheduleMenuAutoHide();
        dismissAllPopWindowExcept(v.getId());
    }

    /**
     * Plain toggle; restoreUiFromSavedState relies on the flip by setting the field to the
     * opposite of the saved value first.
     */
    private void onClickHideSmallVideo() {
        mIsHideSmallVideo = !mIsHideSmallVideo;
        DebugLog.i(TAG, "onClickHideSmallVideo smallVideoVisible " + mIsHideSmallVideo);
        mAudioVideoLayer.setSmallVideoMinimize(!mIsHideSmallVideo);
    }

    /**
     * The event is posted on every tap, but a switch is only issued while mSwitchCameraClickAble
     * is true; the flag stays false until the camera state listener reports a change, so taps
     * during a switch are dropped.
     */
    private synchronized void onClickSwitchCamera() {
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SWITCH_CAMERA, null);
        if (!mSwitchCameraClickAble) {
            return;
        }

        DebugLog.i(TAG, "onClickSwitchCamera");
        mCallManager.switchCamera();
        mSwitchCameraClickAble = false;
    }

    /**
     * The sheet is built once and reused. Position 0 ends the conference for the session's id,
     * logging a negative result; position 1 leaves through onClickHangup. Any dismissal restarts
     * the auto-hide and restores menu focus.
     */
    private void createCloseMeetMenu() {
        DebugLog.i(TAG, "createCloseMeetMenu");
        cancelMenuAutoHide();
        if (mCloseMeetMenu == null) {
            mCloseMeetMenu = ActionSheet.createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel)
                    .setAnimationEnable(false)
                    .setMsgText(getString(R.string.tk_submenu_msg))
                    .setOtherButtonTitles(getString(R.string.tk_submenu_close_meet), getString(R.string.tk_submenu_leave_meet))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet menu, boolean isCancel) {
                            scheduleMenuAutoHide();
                            setMenuFocus(true);
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int position) {
                            if (0 == position) {
                                CallSession session = mCallManager.updateSession();
                                if (session == null) {
                                    DebugLog.e(TAG, "finishConference Error : updateSession is null!");
                                    return;
                                }
                                int ret = mConfManager.finishConference(session.getId());
                                if (ret < 0) {
                                    println("finishConference error : " + ret);
                                }
                            } else if (1 == position) {
                                onClickHangup();
                            }
                        }
                    })
                    .create();
            mCloseMeetMenu.setNavigationTransparent(true);
        }
        mCloseMeetMenu.show(getFragmentManager());
        setMenuFocus(false);

    }

    /**
     * mHangupClicked stops the signal refresh loop; the listener is told and TalkManager gets the
     * hang-up event.
     */
    private void onClickHangup() {
        DebugLog.i(TAG, "onClickHangup");
        mHangupClicked = true;
        if (mLsnr != null) {
            mLsnr.onTalkingHangup();
        }
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HANP_UP, null);
    }

    /**
     * The dtmf button's selection tracks whether the sheet is up, so a tap while selected closes
     * it. Opening is refused while the menu hide animation is running.
     */
    private void onClickDtmf() {
        DebugLog.i(TAG, "onClickDtmf");
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SHOW_DTMF, null);
        if (mMenuManager.dtmf.isSelected()) {
            mMenuManager.dtmf.setSelected(false);
            dismissDtmfWindow();
        } else {
            if (mHideAnim != null && mHideAnim.isRunning()) {
                DebugLog.e(TAG, "menu hiding, skip show dtmf window");
                return;
            }
            mMenuManager.dtmf.setSelected(true);
            createDtmfWindow();
        }
    }
    
	/**
	 * 点击邀请 语音会议 创建会议菜单
	 */
    private void onClickInvite() {
        DebugLog.i(TAG, "onClickInvite");
        dismissAllPopWindow();
        cancelMenuAutoHide();
        // In a meeting the invite sheet is shown; otherwise, outside SDK mode, the call is first
        // asked to upgrade to a conference with no members, and the upgrade sheet is shown. The
        // cached sheet of the other mode is dropped so it is rebuilt if the mode changes;
        // onCallUpdateToConference calls this again once the upgrade lands.
        if (mCallManager.isMeeting()) {
            mUpdateTalkSheet = null;
            DebugLog.i(TAG, "createInviteMenu");
            createInviteMenu();
        } else {
            mMeetInviteSheet = null;
            DebugLog.i(TAG, "createUpdateTalkMenu");
            if (!SettingsManager.getInstance().getSdkEnable()) {
                mCallManager.upgradeTalkToConference(new ArrayList<String>(), mCallType == VIDEO);
            }
            createUpdateTalkMenu();
        }
    }

    /**
     * The new state is the inverse of the button's selection and is kept in mUserSpeakerOn, so
     * headsetChanged can return to it when no headset is plugged.
     */
    private void onClickSwitchSpeaker() {
        DebugLog.i(TAG, "onClickSwitchSpeaker");
        mUserSpeakerOn = !mMenuManager.switchSpeaker.isSelected();
        setSpeakerOn(mUserSpeakerOn);
    }

    /**
     * Refused while the hide animation runs. The more sheet is created once and anchored to the
     * tapped button; while it is up the auto-hide is off and menu focus disabled until
     * onMoreMenuDialogDismiss.
     */
    private void onClickMore(View v, ViewGroup layout) {
        if (mHideAnim != null && mHideAnim.isRunning()) {
            DebugLog.e(TAG, "menu hiding, skip show menu window");
            return;
        }
        DebugLog.i(TAG, "createCloseMeetMenu");
        createMoreMenuWindow(false);
        cancelMenuAutoHide();
        mMoreMenuSheet.show(getFragmentManager(), v);
        setMenuFocus(false);
    }

    /**
     * Used by the member list overlay: while covered, the proximity lock is released and
     * remembered and the auto-hide stopped; on removal both come back and, in a meeting, the menu
     * is updated.
     */
    private OverlayerListener mOverlayerListener = new OverlayerListener() {
        @Override
        public void onCover() {
            if (mProximityLock != null) {
                mShouldRevertProximityLock = true;
                releaseProximityWakelock();
            }
            cancelMenuAutoHide();
        }

        @Override
        public void onRemove() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
            if (mCallManager.isMeeting() && mMenuManager != null) {
                mMenuManager.updateMenu();
            }
        }
    };

    private void onClickMemberList() {
        DebugLog.i(TAG, "onClickMemberList");
        MeetingMemberListFragment.show(getChildFragmentManager(), mOverlayerListener);
    }

    private void onClickLayerCtrl() {
        LayerControllMainFragment.show(getChildFragmentManager());
    }

    /**
     * The tag set by updateHandup picks the action: NORMAL requests to speak, HANDUP cancels the
     * request, MUTE enables speaking again, UNMUTE disables it, and an unknown tag requests to
     * speak. Each action posts its TalkManager event; the request and cancel cases also queue a
     * toast.
     */
    private void onClickHandup() {
        DebugLog.i(TAG, "onClickHandup");
        if (mMenuManager.handsup.getTag() == null) {
            mCallManager.requestSpeak();
        }
        mMenuManager.handsup.requestFocus();
        int status = (Integer) mMenuManager.handsup.getTag();
        switch (status) {
            case MEETING_SPEAK_STATUS_NORMAL:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HAND_UP, null);
                mCallManager.requestSpeak();
                toast(getResources().getString(R.string.tk_meeting_request_speak));
                DebugLog.i(TAG, "requestSpeak");
                break;
            case MEETING_SPEAK_STATUS_HANDUP:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CANCEL_HAND_UP, null);
                mCallManager.cancelRequestSpeak();
                toast(getResources().getString(R.string.tk_meeting_cancel_speak));
                DebugLog.i(TAG, "cancelRequestSpeak");
                break;
            // Muted now, so the tap unmutes (EVENT_AUDIO_UNMUTE); unmuted, so it mutes (EVENT_AUDIO_MUTE).
            case MEETING_SPEAK_STATUS_MUTE:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_UNMUTE, null);
                mCallManager.disableMemberSpeak(false);
                DebugLog.i(TAG, "disableMemberSpeak");
                break;
            case MEETING_SPEAK_STATUS_UNMUTE:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_MUTE, null);
                mCallManager.disableMemberSpeak(true);
                DebugLog.i(TAG, "disableMemberSpeak");
                break;
            default:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HAND_UP, null);
                mCallManager.requestSpeak();
                DebugLog.i(TAG, "onClickHandup other");
                break;
        }

    }


    private void onChangeScreen() {
        DebugLog.i(TAG, "onChangeScreen");
        mAudioVideoLayer.changeRemoteScreen();
    }

    /**
     * Routes call audio. AudioFraming is paused first and resumed after a 200 ms wait at the end.
     * Speaker on stops any SCO link. Speaker off picks the headset: with wired and bluetooth both
     * plugged the later plug wins, so a bluetooth tick of 500 against a wired 300 starts SCO;
     * bluetooth alone starts SCO; wired alone stops it. Noise blocking follows the setting only
     * with the speaker on.
     */
    private void setSpeakerOn(boolean on) {
        DebugLog.i(TAG, "setSpeakerOn " + on + ",HeadsetPlugged " + mHeadsetPlugged + ",BluetoothHeadsetPlugged " + mBluetoothHeadsetPlugged);
        if (mMenuManager.switchSpeaker != null) {
            mMenuManager.switchSpeaker.setSelected(on);
        }

        AudioFraming.getInstance().rest();

        CallManager.getInstance().setAudioMode(0);

        mAudioManager.setSpeakerphoneOn(on);
        if (on) {
            if (mAudioManager.isBluetoothScoOn()) {
                DebugLog.i(TAG, "stopBluetoothSco");
                mAudioManager.stopBluetoothSco();
                mAudioManager.setBluetoothScoOn(false);
            }
            mCallManager.setAudioMode(1);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SPEAKER_ON, null);
        } else {
            if (mBluetoothHeadsetPlugged && mHeadsetPlugged) {
                if (BluetoothNotifier.getInstance().getPluggedTick() > HeadsetNotifier.getInstance().getPluggedTick()) {
                    if (mBluetoothHeadsetPlugged && mAudioManager.isBluetoothScoAvailableOffCall() && !mAudioManager.isBluetoothScoOn()) {
                        DebugLog.i(TAG, "startBluetoothSco");
                        // The receiver is registered before SCO starts so the connected broadcast
                        // reaches it; it turns SCO on once connected.
                        registerBloothReceiver();
                        mAudioManager.startBluetoothSco();
                    }
                } else {
                    DebugLog.i(TAG, "stopBluetoothSco");
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.setBluetoothScoOn(false);

                    mAudioManager.setSpeakerphoneOn(false);
                }
            } else if (mBluetoothHeadsetPlugged) {
                if (mBluetoothHeadsetPlugged && mAudioManager.isBluetoothScoAvailableOffCall() && !mAudioManager.isBluetoothScoOn()) {
                    DebugLog.i(TAG, "startBluetoothSco");
                    registerBloothReceiver();
                    mAudioManager.startBluetoothSco();
                }
            } else if (mHeadsetPlugged) {
                DebugLog.i(TAG, "stopBluetoothSco");
                mAudioManager.stopBluetoothSco();
                mAudioManager.setBluetoothScoOn(false);
            }
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SPEAKER_OFF, null);
            mCallManager.setAudioMode(2);
        }

        if (on) {
            mCallManager.enableNoiseBlock(SettingsManager.getInstance().isNoiceBlockEnable());
        } else {
            mCallManager.enableNoiseBlock(false);
        }

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AudioFraming.getInstance().work();
    }

    /**
     * Waits for the SCO audio link. Connected turns SCO routing on and unregisters; any other
     * state waits one second and asks for SCO again, so the receiver stays registered until a
     * connected state arrives. Nothing happens once the fragment is no longer added.
     */
    private BroadcastReceiver mBloothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);


            if (!isAdded()) {
                return;
            }

            if (AppCompat.AUDIOMANAGER_SCO_STATE_CONNECTED == state) { // 音频已连接
                DebugLog.i(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");

                mAudioManager.setBluetoothScoOn(true);  // 打开SCO
                unRegisterBloothReceiver();
            } else {// 等待一秒后再尝试启动SCO

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mAudioManager.setBluetoothScoOn(true);
                mAudioManager.startBluetoothSco();
            }
        }
    };


    /**
     * Registration failures are logged and swallowed; SCO is then started without the connected
     * callback.
     */
    private void registerBloothReceiver() {
        try {
            getActivity().registerReceiver(mBloothReceiver, new IntentFilter(AppCompat.AUDIOMANAGER_SCO_AUDIO_STATE_CHANGED_ACTION));
        } catch (Exception e) {
            DebugLog.e(TAG, "registerReceiver mBloothReceiver error");
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; that is logged and ignored.
     */
    private void unRegisterBloothReceiver() {
        DebugLog.i(TAG, "stop bluetooth recording");
        try {
            getActivity().unregisterReceiver(mBloothReceiver);
        } catch (Exception e) {
            DebugLog.e(TAG, "unregisterReceiver mBloothReceiver error");
            e.printStackTrace();
        }
    }

    /**
     * Applies a call type to the layer and menu: audio shows the speaker toggle, hides stop-video,
     * listens to the proximity sensor when configured and restores brightness; video does the
     * reverse and overrides brightness. Audio calls are pinned to portrait unless auto orientation
     * is allowed. Popups are dismissed and the hands-up button refreshed.
     */
    private void switchAudioVideo(int type, boolean restoring) {
        DebugLog.i(TAG, "switchAudioVideo " + type);
        mCallType = type;
        if (mCallType == AUDIO && !mCfg.IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mAudioVideoLayer.setCallType(mCallType);
        if (mCallType == AUDIO) {
            if (mMenuManager.switchSpeaker != null) {
                mMenuManager.containerSwitchSpeaker.setVisibility(View.VISIBLE);
            }
            if (mMenuManager.stopMyVideo != null) {
                mMenuManager.containerStopMyVideo.setVisibility(View.GONE);
            }
            if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
                mSensorManager.registerListener(mProximityListener, mSensor, SensorManager.SENSOR_DELAY_UI);
            }
            restoreBrightnessMode();
        } else {
            if (mMenuManager.switchSpeaker != null) {
                mMenuManager.containerSwitchSpeaker.setVisibility(View.GONE);
            }
            if (mMenuManager.stopMyVideo != null) {
                mMenuManager.containerStopMyVideo.setVisibility(View.VISIBLE);
            }
            if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
                mSensorManager.unregisterListener(mProximityListener);
            }
            overrideBrightnessMode();
        }

        // Skipped on restore, so the saved speaker selection is kept.
        if (!restoring) {
            headsetChanged();
        }
        dismissAllPopWindow();
        updateHandup();
    }

    /**
     * Synchronized with a gate: after one tap, further taps are ignored until
     * onCompleteLocalVideoEnable sets mMenuStopMyVideoClickAble back. The button's checked state
     * becomes mIsStopMyVideo, which is applied to the layer, to the local video (enabled is its
     * inverse) and to the posted mute or unmute event.
     */
    private synchronized void onClickStopVideo() {
        DebugLog.i(TAG, "onClickStopVideo");
        if (!mMenuStopMyVideoClickAble) {
            return;
        }

        mMenuStopMyVideoClickAble = false;
        mIsStopMyVideo = mMenuManager.stopMyVideo.isChecked();
        DebugLog.i(TAG, "onClickStopVideo stopMyVideo " + mIsStopMyVideo);
        mMenuManager.stopMyVideo.setChecked(mIsStopMyVideo);
        mMenuManager.stopMyVideo.requestFocus();
        mAudioVideoLayer.setStopMyVideo(mIsStopMyVideo);


        CallManager.getInstance().setLocalVideoEnabled(!mIsStopMyVideo);

        if (mIsStopMyVideo) {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_VIDEO_MUTE, null);
        } else {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_VIDEO_UNMUTE, null);
        }
    }

    /**
     * The new state is the inverse of the button's selection; the button, layer, TalkManager event
     * and CallManager mute all follow it. The restore paths rely on this flip to reach a saved
     * state.
     */
    private void onClickMute() {
        boolean isMute = !mMenuManager.mute.isSelected();
        DebugLog.i(TAG, "onClickMute isMute " + isMute);
        mMenuManager.mute.setSelected(isMute);
        mMenuManager.mute.requestFocus();
        mAudioVideoLayer.setMute(isMute);


        // Muting posts EVENT_AUDIO_MUTE (3), unmuting EVENT_AUDIO_UNMUTE (22).
        if (isMute) {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_MUTE, null);
            mCallManager.mute();
        } else {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_UNMUTE, null);
            mCallManager.unMute();
        }
    }

    /**
     * Shows the statistics overlay; its callbacks release and retake the proximity lock and stop
     * and restart the auto-hide, the same as mOverlayerListener.
     */
    private void onClickSignal() {
        DebugLog.i(TAG, "onClickSignal");
        TalkingStatisticsGroupFragment.show(getChildFragmentManager(), new OverlayerListener() {
            @Override
            public void onCover() {
                setMenuFocus(true);
                if (mProximityLock != null) {
                    mShouldRevertProximityLock = true;
                    releaseProximityWakelock();
                }
                cancelMenuAutoHide();
            }

            @Override
            public void onRemove() {
                if (mShouldRevertProximityLock) {
                    acquireProximityWakelock();
                }
                scheduleMenuAutoHide();
            }
        });

        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SHOW_STATISTIC, null);
        setMenuFocus(false);


    }

    /**
     * While the orientation is locked a tap only shows the lock button and restarts its hide
     * timer. Otherwise it toggles the menu and full screen, but not while either animation runs,
     * so two quick taps cannot start both directions.
     */
    private void onClickAudioVideoLayer() {
        DebugLog.i(TAG, "onClickAudioVideoLayer");


        if (mOrientationFuction.getIsLock()) {
            showScreenLockButn();
            scheduleLockScreenAutoHide();
            return;
        }

        // The hide countdown restarts even when the tap is ignored below.
        scheduleMenuAutoHide();
        if (mHideAnim != null && mHideAnim.isRunning() || mShowAnim != null && mShowAnim.isRunning()) {
            return;
        }
        if (mMenuLayer != null && mMenuLayer.getVisibility() == View.VISIBLE) {
            hideOverlayMenu();
            setFullScreen(true);
        } else {
            showMenuLayer();
            setFullScreen(false);
        }
    }

    /**
     * On API 23 and above minimizing needs overlay permission; without it the permission sheet is
     * shown and nothing else happens. Otherwise the UI flags go to UiCache, the activity finishes
     * and TalkingService starts.
     */
    public void onClickMinimize() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                DebugLog.i(TAG, "createPermissionWindow");
                createPermissionWindow();
                return;
            }
        }

        DebugLog.i(TAG, "onClickMinimize");
        // Set before finish so the coming onPause leaves the camera and foreground state alone.
        mIsPreMinimize = true;
        saveInstanceStateToCache();
        getActivity().finish();
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_MINIMIZE, null);
        TalkingService.start(getActivity().getApplicationContext());
    }


    /**
     * Touches on the menu background are all consumed; on release an open DTMF sheet is closed, or
     * else the menu hides.
     */
    private boolean onTouchMenuLayer(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            DebugLog.i(TAG, "onTouchMenuLayer");
            if (isAnyPopWindowShowing()) {
                dismissAllPopWindow();
            } else {
                hideOverlayMenu();
            }
        }
        return true;
    }

    /**
     * Fills in the hands-up button and its tag for onClickHandup. Outside meetings the plain mute
     * button is shown and hands-up hidden. In meetings the plain mute container is hidden and
     * hands-up stands in: a demonstrator muted by the server gets raise or lower hand, otherwise
     * mute or unmute from the meeting mute state; other members show muted when muted either way.
     * Missing buttons end it early.
     */
    private void updateHandup() {
        DebugLog.i(TAG, "isDemonstrator:" + mCallManager.isDemonstrator() + ",isAttendee:" + mCallManager.isAttendee());
        if (mCallManager.isMeeting()) {
            if (mMenuManager.handsup == null || mMenuManager.mute == null) {
                return;
            }
            if (mCallManager.isDemonstrator()) {
                mMenuManager.containerHandsup.setVisibility(View.VISIBLE);
                mMenuManager.handsup.setVisibility(View.VISIBLE);

                mMenuManager.containerMute.setVisibility(View.GONE);

                if (mCallManager.isMuteByServer()) {
                    if (mCallManager.isHandsUp()) {
                        mMenuManager.handsup.setTag(Integer.valueOf(MEETING_SPEAK_STATUS_HANDUP));
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_handup_press, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_handup);
                        DebugLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_HANDUP");
                    } else {
                        mMenuManager.handsup.setTag(Integer.valueOf(MEETING_SPEAK_STATUS_NORMAL));
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_handup_nor, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_handup);
                        DebugLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_NORMAL");
                    }
                } else {

                    if (mCallManager.isMuteInMeeting()) {
                        mMenuManager.handsup.setTag(Integer.valueOf(MEETING_SPEAK_STATUS_MUTE));
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_checked, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_mute);
                        DebugLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_MUTE");

                    } else {
                        mMenuManager.handsup.setTag(Integer.valueOf(MEETING_SPEAK_STATUS_UNMUTE));
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_nor, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_mute);
                        DebugLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_UNMUTE");
                    }
                }

            } else {
                mMenuManager.containerHandsup.setVisibility(View.VISIBLE);
                mMenuManager.handsup.setVisibility(View.VISIBLE);

                //成员不显示按钮
                mMenuManager.containerMute.setVisibility(View.GONE);

                mMenuManager.mute.setVisibility(View.VISIBLE);
                if (mCallManager.isMuteByServer() || mCallManager.isMuteInMeeting()) {
                    mMenuManager.handsup.setTag(Integer.valueOf(MEETING_SPEAK_STATUS_MUTE));
                    mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_checked, 0, 0);
                    mMenuManager.handsup.setText(R.string.tk_menu_mute);
                    DebugLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_MUTE");
                } else {
                    mMenuManager.handsup.setTag(Integer.valueOf(MEETING_SPEAK_STATUS_UNMUTE));
                    mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_nor, 0, 0);
                    mMenuManager.handsup.setText(R.string.tk_menu_mute);
                    DebugLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_UNMUTE");
                }
            }
        } else {
            mMenuManager.containerMute.setVisibility(View.VISIBLE);
            mMenuManager.mute.setVisibility(View.VISIBLE);
            mMenuManager.containerHandsup.setVisibility(View.GONE);
        }

        mAudioVideoLayer.updateIcons();
    }

    /**
     * Animates the menu in over 200 ms: alpha 0 to 1, the bottom layer scroll from -mMenuHeight to
     * 0, and the small video's bottom margin from the hidden to the shown value, e.g. 48 to 168 in
     * portrait with bar 48 and menu 120. On start every top control is shown again. Audio calls
     * have no animated menu. The signal loop is refreshed and restarted.
     */
    private void showMenuLayer() {
        if (mCallType == AUDIO) {
            return;
        }
        boolean isPortraitPhone = isPortraitPhone();
        int videoMarginBottomFrom = isPortraitPhone ? mNavigateBarHeight : 0;
        int videoMarginBottomTo = isPortraitPhone ? mMenuHeight + mNavigateBarHeight : mMenuHeight;
        mShowAnim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofInt("menuMarginBottom", -mMenuHeight, 0),
                PropertyValuesHolder.ofInt("videoMarginBottom", videoMarginBottomFrom, videoMarginBottomTo)
        );
        mShowAnim.setDuration(ANIM_DURATION);
        mShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mMenuLayer.setVisibility(View.VISIBLE);
                if (mCallType == VIDEO) {
                    mSwitchCameraButn.setVisibility(View.VISIBLE);
                    // The landscape hide takes the whole name container away, so it comes back too.
                    mNameContainer.setVisibility(View.VISIBLE);
                    mNameText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mToastView.getText().toString())) {
                        mToastViewContainer.setVisibility(View.VISIBLE);
                    }
                    mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.INVISIBLE);
                    mSubheadText.setVisibility(View.VISIBLE);
                    mTimeContainer.setVisibility(View.VISIBLE);

                    if (isPortraitPhone()) {
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
                            setFullScreen(false);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
                            setFullScreen(false);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.VISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !isTv) {
                            mLockOrientationBtn.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }
        });
        mShowAnim.addUpdateListener(mAnimUpdateLsnr);
        mShowAnim.start();
        refreshSignal();
        scheduleRefreshSignal();
    }

    /**
     * Reverse of showMenuLayer. At the end the menu becomes INVISIBLE and each top control whose
     * hide flag is set for the current orientation is hidden; the lock button stays while the
     * screen is locked. Full screen is requested right away as well as at the end, and the pending
     * auto-hide is cancelled.
     */
    private void hideOverlayMenu() {
        if (mCallType == AUDIO) {
            return;
        }
        boolean isPortraitPhone = isPortraitPhone();

        int videoMarginBottomFrom = isPortraitPhone ? mMenuHeight + mNavigateBarHeight : mMenuHeight;
        int videoMarginBottomTo = isPortraitPhone ? mNavigateBarHeight : 0;
        mHideAnim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofInt("menuMarginBottom", 0, -mMenuHeight),
                PropertyValuesHolder.ofInt("videoMarginBottom", videoMarginBottomFrom, videoMarginBottomTo)
        );
        mHideAnim.setDuration(ANIM_DURATION);
        mHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMenuLayer.setVisibility(View.INVISIBLE);
                if (mCallType == VIDEO) {

                    if (isPortraitPhone()) {
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA) {
                            mSwitchCameraButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME) {
                            mNameText.setVisibility(View.INVISIBLE);
                            mToastViewContainer.setVisibility(View.INVISIBLE);
                            mEncryptIcon.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER) {
                            mTimeContainer.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
                            setFullScreen(true);
                        }

                    } else {
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA) {
                            mSwitchCameraButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME) {
                            mNameText.setVisibility(View.INVISIBLE);
                            mNameContainer.setVisibility(View.INVISIBLE);
                            mEncryptIcon.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER) {
                            mTimeContainer.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !mOrientationFuction.getIsLock()) {
                            mLockOrientationBtn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
                            setFullScreen(true);
                        }
                    }
                }
            }
        });
        mHideAnim.addUpdateListener(mAnimUpdateLsnr);
        mHideAnim.start();

        if ((isPortraitPhone && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) ||
                (!isPortraitPhone && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM)) {
            setFullScreen(true);
        }
        mMenuSignal.setSelected(false);
        cancelMenuAutoHide();
    }

    private void hideScreenLockButn() {
        if (mLockOrientationBtn != null) {
            mLockOrientationBtn.setVisibility(View.GONE);
        }
    }

    private void showScreenLockButn() {
        if (mLockOrientationBtn != null && !isTv) {
            mLockOrientationBtn.setVisibility(View.VISIBLE);
            // Alpha is reset because the animation update listener may have faded it to 0.
            mLockOrientationBtn.setAlpha(1f);
        }
    }

    /**
     * Only video calls change the system UI. Full screen hides the status bar, plus the navigation
     * bar when there is one, adding immersive mode on API 19 and above. Otherwise the status bar
     * returns; with a navigation bar the layout still extends under it, and in landscape with the
     * hide-navigation config the bar stays hidden. Any exception, such as with no activity, is
     * logged.
     */
    private void setFullScreen(boolean fullScreen) {
        if (mCallType != VIDEO) {
            return;
        }
        boolean hasNavigationBar = DisplayUtils.hasNavigationBar(mContext);
        DebugLog.i(TAG, "hasNavigation " + hasNavigationBar);
        boolean isPortraitPhone = isPortraitPhone();
        int flags;
        if (fullScreen) {
            flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (hasNavigationBar) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        } else {
            flags = 0;
            if (hasNavigationBar) {
                if (!isPortraitPhone && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    }
                } else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
        }
        try {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (Exception e) {
            DebugLog.e(TAG, "setFullScreen exception " + e.getLocalizedMessage());
        }
    }

    /**
     * Shared by both animations: applies alpha to the menu and to each top control whose hide flag
     * is set for the current orientation, scrolls the bottom layer by menuMarginBottom and sets
     * the small video's bottom margin to videoMarginBottom. A negative scroll moves the menu
     * content down out of view.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimUpdateLsnr = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue("alpha");
            mMenuLayer.setAlpha(value);

            if (mCallType == VIDEO) {
                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME && !isPortraitPhone()) || (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME)) {
                    mNameText.setAlpha(value);
                    mSubheadText.setAlpha(value);
                    mEncryptIcon.setAlpha(value);
                    mToastViewContainer.setAlpha(value);
                }

                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && !isPortraitPhone()) || (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA)) {
                    mSwitchCameraButn.setAlpha(value);
                }

                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && !isPortraitPhone()) || (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN)) {
                    mFullScreenButn.setAlpha(value);
                }

                // The lock button fades only while the orientation is unlocked.
                if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !mOrientationFuction.getIsLock()) {
                    mLockOrientationBtn.setAlpha(value);
                }

            }

            value = (int) animation.getAnimatedValue("menuMarginBottom");
            mBottomLayer.scrollTo(0, (int) value);
            value = (int) animation.getAnimatedValue("videoMarginBottom");
            mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, (int) value);
        }
    };

    /**
     * The sheet is created once and shown only when not already added, so repeated taps do not
     * stack it. It is given mDtmfString, the builder saveInstanceState stores, and its dismissal
     * unselects the dtmf button and restores auto-hide and focus.
     */
    private void createDtmfWindow() {
        DebugLog.i(TAG, "createDtmfWindow");
        cancelMenuAutoHide();
        if (mDtmfSheet == null) {
            mDtmfSheet = new DtmfSheet();
            mDtmfSheet.setActionSheetListener(mDtmfWindowDismissLsnr);
        }
        if (!mDtmfSheet.isAdded()) {
            mDtmfSheet.setDefaultString(mDtmfString);
            mDtmfSheet.show(getFragmentManager());
        }
        setMenuFocus(false);
    }

    private BaseSheet.ActionSheetListener mDtmfWindowDismissLsnr = new BaseSheet.ActionSheetListener() {
        @Override
        public void onDismiss(BaseSheet menu, boolean isCancel) {
            if (mMenuManager.dtmf != null) {
                mMenuManager.dtmf.setSelected(false);
            }
            scheduleMenuAutoHide();
            setMenuFocus(true);
        }

        @Override
        public void onOtherButtonClick(BaseSheet actionSheet, int index) {

        }
    };

    private void dismissDtmfWindow() {
        if (mDtmfSheet != null) {
            mDtmfSheet.dismiss();
        }
    }

    /**
     * Shown by onClickMinimize without overlay permission; its dismissal unselects the minimize
     * button and restores auto-hide and focus.
     */
    private void createPermissionWindow() {
        cancelMenuAutoHide();
        if (mPermissionApplySheet == null) {
            mPermissionApplySheet = new PopPermissionApplySheet();
            mPermissionApplySheet.setActionSheetListener(mMinimizeWindowDismissLsnr);
        }
        if (!mPermissionApplySheet.isAdded()) {
            mPermissionApplySheet.show(getFragmentManager());
        }
        setMenuFocus(false);
    }

    /**
     * Builds the more sheet once, with this fragment receiving item clicks and dismissal; later
     * calls do nothing.
     */
    private void createMoreMenuWindow(boolean restoring) {
        if (mMoreMenuSheet == null) {
            mMoreMenuSheet = MoreMenuSheet.newInstance(2, getResources());
            mMoreMenuSheet.setOnSubMenuClickLsnr(this);
            mMoreMenuSheet.setOnMoreMenuDialogDismiss(this);
        }
    }

    private BaseSheet.ActionSheetListener mMinimizeWindowDismissLsnr = new BaseSheet.ActionSheetListener() {
        @Override
        public void onDismiss(BaseSheet menu, boolean isCancel) {
            if (mMenuManager.minimize != null) {
                mMenuManager.minimize.setSelected(false);
            }
            scheduleMenuAutoHide();
            setMenuFocus(true);
        }

        @Override
        public void onOtherButtonClick(BaseSheet actionSheet, int index) {

        }
    };


    /**
     * Upgrade sheet for a one-to-one call. Titles and the position mapping below come from the
     * same two inputs, SDK mode and the server invite flag read once when the sheet is built: SDK
     * mode offers contact only; otherwise contact and IP, plus the third invite item when the flag
     * is set. Built once and reused until onClickInvite drops it.
     */
    private void createUpdateTalkMenu() {
        if (mUpdateTalkSheet == null) {
            ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel)
                    .setAnimationEnable(false);
            // The Lync/SfB item is there when the server allows it; the clicks below follow the
            // same flag.
            CallSession session = mCallManager.getCacheSession();
            // Read from the service properties of the cached session; without a session the third
            // item is left out.
            final boolean isEnableConfSfbInvite = session != null ? mConfManager.getServicePropertiesInfo(session.getId()).isEnableConfSfbInvite() : false;
            if (SettingsManager.getInstance().getSdkEnable()) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact));
            } else {
                if (isEnableConfSfbInvite) {
                    builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip),
                            getString(R.string.tk_invite_lync));
                } else {
                    builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip));
                }
            }
            builder.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet menu, boolean isCancel) {
                    scheduleMenuAutoHide();
                    setMenuFocus(true);
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int position) {
                    if (SettingsManager.getInstance().getSdkEnable()) {
                        switch (position) {
                            case 0:
                                inviteContact();
                                break;

                            default:
                                break;
                        }
                        return;
                    } else {
                        if (isEnableConfSfbInvite) {
                            switch (position) {
                                case 0:
                                    inviteContact();
                                    break;

                                case 1:
                                    inviteIp();
                                    break;

                                case 2:
                                    inviteLyncSfb();
                                    break;
                                default:
                                    break;
                            }
                            return;
                        } else {
                            switch (position) {
                                case 0:
                                    inviteContact();
                                    break;

                                case 1:
                                    inviteIp();
                                    break;

                                default:
                                    break;
                            }
                            return;
                        }

                    }

                }
            });
            mUpdateTalkSheet = builder.create();
            mUpdateTalkSheet.setNavigationTransparent(true);
        }
        cancelMenuAutoHide();
        mUpdateTalkSheet.show(getFragmentManager());
        setMenuFocus(false);
        return;
    }

    /**
     * Meeting invite sheet. SDK mode offers contact and, when sharing is enabled, share. Otherwise
     * contact and IP come first, then the third invite when allowed, then share: without the extra
     * invite position 2 is share, with it 2 is that invite and 3 is share.
     */
    private void createInviteMenu() {
        if (mMeetInviteSheet == null) {
            ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel)
                    .setAnimationEnable(false);
            // The Lync/SfB item is there when the server allows it; the clicks below follow the
            // same flag, so each position does what its title says.
            CallSession session = mCallManager.getCacheSession();
            final boolean isEnableConfSfbInvite = session != null ? mConfManager.getServicePropertiesInfo(session.getId()).isEnableConfSfbInvite() : false;
            if (SettingsManager.getInstance().getSdkEnable()) {
                if (mCfg.IS_ENABLE_SHARE_CONFERENCE) {
                    builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_conferece_share));
                } else {
                    builder.setOtherButtonTitles(getString(R.string.tk_invite_contact));
                }
            } else {
                if (isEnableConfSfbInvite) {
                    builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip),
                            getString(R.string.tk_invite_lync), getString(R.string.tk_invite_conferece_share));
                } else {
                    builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip),
                            getString(R.string.tk_invite_conferece_share));
                }
            }

            builder.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet menu, boolean isCancel) {
                    scheduleMenuAutoHide();
                    setMenuFocus(true);
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int position) {
                    if (SettingsManager.getInstance().getSdkEnable()) {
                        switch (position) {
                            case 0:
                                inviteContact();
                                break;

                            case 1:
                                shareMeet();
                                break;

                            default:
                                break;
                        }
                        return;
                    } else {
                        if (isEnableConfSfbInvite) {
                            switch (position) {
                                case 0:
                                    inviteContact();
                                    break;

                                case 1:
                                    inviteIp();
                                    break;

                                case 2:
                                    inviteLyncSfb();
                                    break;

                                case 3:
                                    shareMeet();
                                    break;
                                default:
                                    break;
                            }
                            return;
                        } else {
                            switch (position) {
                                case 0:
                                    inviteContact();
                                    break;

                                case 1:
                                    inviteIp();
                                    break;

                                case 2:
                                    shareMeet();
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                    }
                }
            });
            mMeetInviteSheet = builder.create();
            mMeetInviteSheet.setNavigationTransparent(true);
        }
        mMeetInviteSheet.show(getFragmentManager());
        setMenuFocus(false);
    }

    /**
     * Releases and remembers the proximity lock and stops the auto-hide; mOnInviteListener
     * restores both when the invite ends. Menu focus is turned off 100 ms later, after the invite
     * UI has been added.
     */
    private void inviteContact() {
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        TalkManager.getInstance().inviteMember(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INVITE_CONTACT, null);

        mToastBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    /**
     * Same release-and-restore steps as inviteContact, opening the IP invite screen.
     */
    private void inviteIp() {
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        MeetingInviteIpFragment.show(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INVITE_IP, null);

        mToastBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    /**
     * Loads the conference details in a ThreadPool job and shows the share sheet with them. A load
     * still running from an earlier tap is cancelled first. Without a cached session nothing
     * happens.
     */
    private void shareMeet() {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            return;
        }
        final int callId = session.getId();
        if (mConferenceInfoLoader != null) {
            mConferenceInfoLoader.cancel(true);
        }
        mConferenceInfoLoader = ThreadPool.post(new Job<ConferenceInfo>("loadConferenceInfo") {
            @Override
            @SuppressLint("StringFormatInvalid")
            public ConferenceInfo run() {
                MeetingSession meetingSession = mConfManager.getMeetingSession(callId);
                ConferenceTimeInfo timeInfo = mConfManager.getConferenceTimeInfo();
                ServicePropertiesInfo propertiesInfo = mConfManager.getServicePropertiesInfo(callId);
                ConferenceInfo info = new ConferenceInfo();
                info.setHasTime(timeInfo.isHasTime());
                info.setMeName(meetingSession.mMe.mName);
                // Pattern 1 uses the titled user name as subject, like updateName; an empty user
                // name is logged and stored as it is.
                if (meetingSession.mConferencePattern == 1) {
                    String userName = CloudManager.getInstance().getUserName();
                    if (TextUtils.isEmpty(userName)) {
                        DebugLog.e(TAG, "startCall cp or cp.userName is null!");
                    } else {
                        userName = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_default_title, userName);
                    }
                    info.setSubject(userName);
                } else {
                    info.setSubject(meetingSession.mSubject);
                }
                info.setId(meetingSession.mNumber);
                info.setPassWord(meetingSession.mJoinPassword);
                info.setTime(timeInfo.formatDetailTime());
                // The first IP-call domain, or an empty string when the list is missing or empty;
                // the SIP URL below is formatted from id, password and this value.
                info.setUrl(propertiesInfo.getIpcallDomain() != null && propertiesInfo.getIpcallDomain().size() > 0
                        ? ((ServicePropertiesInfo.Domain) propertiesInfo.getIpcallDomain().get(0)).getDomain() : "");
                info.setInYmsServer(CloudManager.getInstance().isUsingYmsAccount());
                info.setSipUrl(getString(R.string.tk_conference_sip_url, info.getId(), info.getPassWord(), info.getUrl()));
                info.setInnerServerIp(propertiesInfo.getServerIntranetIP());
                info.setOutsideServerIp(propertiesInfo.getServerInternetIP());
                info.setInnerServerStaicIp(propertiesInfo.getServerIntranetStaticNat());
                info.setOutsideServerStaicIp(propertiesInfo.getServerInternetStaticNat());
                // The H.323 address is filled in only when isUsingYmsAccount is true.
                if (CloudManager.getInstance().isUsingYmsAccount()) {
                    info.setH323Url(getString(R.string.tk_conference_h323_url, info.getUrl(), info.getId(), info.getPassWord()));
                }
                info.setRtmpUri(propertiesInfo.getMeetingRtmpUrl());
                return info;
            }

            @Override
            public void finish(ConferenceInfo info) {
                // The job can finish after the fragment was removed; nothing is shown then, nor
                // for a null result.
                if (!isAdded() || info == null) {
                    return;
                }
                mShareThirdActionSheet = ShareThirdActionSheet.createBuilder(getActivity())
                        .setCancelButtonTitle(R.string.bs_cancel)
                        .setCancelableOnTouchOutside(false)
                        .setConferenceInfomation(info)
                        .setListener(new ShareThirdActionSheet.ShareThirdActionSheetListener() {
                            // Share items go to TalkManager, which also builds the share text for
                            // the conference info.
                            @Override
                            public void onOtherButtonClick(ShareThirdActionSheet actionSheet, String type, ConferenceInfo conferenceInfo) {
                                TalkManager.getInstance().sendShareMessage(getActivity(), type, conferenceInfo);
                            }

                            @Override
                            public String ConferenceInfoToString(ConferenceInfo conferenceInfo) {
                                return TalkManager.getInstance().getShareContent(getActivity(), conferenceInfo);
                            }

                            @Override
                            public void onDismiss(ShareThirdActionSheet actionSheet, boolean isCancel) {

                            }
                        })
                        .create();
                mShareThirdActionSheet.setNavigationTransparent(true);
                mShareThirdActionSheet.show(getFragmentManager());
            }
        });
    }

    private CallManager mCallManager;
    private YmsConferenceManager mConfManager;
    private ShareThirdActionSheet mShareThirdActionSheet;
    private TextView mNameText;
    private TextView mSubheadText;
    private ViewGroup mTimeContainer;
    private ImageView mMenuSignal;
    private ImageView mFullScreenButn;
    private View mSwitchCameraButn;
    private MenuManager mMenuManager;
    private MoreMenuSheet mMoreMenuSheet;
    private LayoutInflater mInflater;
    private ViewGroup mLayout;

    private boolean mIsMinimize;
    /**
     * Set by onClickMinimize; onPause checks it to keep the camera and foreground state.
     */
    private boolean mIsPreMinimize = false;
    /**
     * Checked by several handlers to refuse work while an animation is running.
     */
    private ValueAnimator mHideAnim;
    private ValueAnimator mShowAnim;

    /**
     * Set by updateResourceValues; the animations and setupUIParams derive the small video's
     * bottom margin from these.
     */
    private int mNavigateBarHeight;
    private int mMenuHeight;
    private ViewGroup mTopOverlay;
    /**
     * Set when an overlay or invite released the proximity lock, so its end takes it again.
     */
    private boolean mShouldRevertProximityLock = false;
    private boolean mStopVideoOnDestory = true;
    private AtomicLong mNetToastTimeCount = new AtomicLong(0);
    /**
     * Total delay in ms of toasts queued by toast() and not yet shown.
     */
    private AtomicInteger mYmsInviteToastTimeCount = new AtomicInteger(0);
    private TextView mTimeText;
    private View mEncryptIcon;
    private TextView mToastView;
    private TextView mChangeScreenBtn;
    private TextView mToastBtn;
    private ViewGroup mToastViewContainer;
    private View mNameContainer;
    private ImageView mLockOrientationBtn;
    private OrientationFuction mOrientationFuction;
    /**
     * Gates for onClickStopVideo and onClickSwitchCamera, reset by mCameraStateListener when the
     * camera work completes.
     */
    private boolean mMenuStopMyVideoClickAble = true;
    private boolean mSetSpeakerOnClickAble = true;
    private boolean mSwitchCameraClickAble = true;
    private int mTopContainerRightMargin;
    private boolean mIsSingleMeetingMode = false;

    private ValueAnimator mObjectAnimator;
    private View mMuteByHimIcon;
    private View mLlytHoldByHimIcon;
    private ImageView mIvHoldByHimIcon;
    private BaseTalkingStatisticsFragment.KeyRegister mKeyRegister;
    /**
     * Read once in onCreate; on TV the lock, switch-camera and full-screen controls are hidden and
     * focus highlights are drawn.
     */
    private boolean isTv = false;
    /**
     * Last menu button tapped; setMenuFocus gives it focus back.
     */
    private View mCurrentFocusView;

    /**
     * Repeats of the same state are ignored, so routing is redone only on a real change.
     */
    private void setBluetoothHeadsetState(boolean plugged) {
        if (mBluetoothHeadsetPlugged == plugged) {
            return;
        }
        mBluetoothHeadsetPlugged = plugged;
        headsetChanged();
    }


    /**
     * Dispatches more-sheet items by tag; tags 1 and 3 are matched by literal value.
     */
    @Override
    public void onSubMenuClick(MenuItem menu) {
        switch (menu.tag) {
            case MenuItem.TAG_DTMF:
                createDtmfWindow();
                break;
            case 1:
                onClickMinimize();
                break;
            case MenuItem.TAG_MEMBER_LIST:
                onClickMemberList();
                break;
            case 3:
                onClickFeedback();
                break;
            case MenuItem.TAG_LAYER_CONTROL:
                onClickLayerCtrl();
                break;
            default:
        }
    }

    private void onClickFeedback() {
    }

    /**
     * Back from the more sheet: the auto-hide restarts and menu focus returns.
     */
    @Override
    public void onMoreMenuDialogDismiss(PopMenuSheet sheet) {
        DebugLog.i(TAG, "onMoreMenuDialogDismiss - scheduleMenuAutoHide");
        scheduleMenuAutoHide();
        setMenuFocus(true);
    }

    /**
     * onCreateView inflates tk_fragment itself; this returns 0.
     */
    @Override
    protected int getLayoutResID() {
        return 0;
    }

    /**
     * View setup is done in onCreateView and the init methods.
     */
    @Override
    protected void initView(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the invite request's error result is reported; other results are ignored.
        if (requestCode == REQ_CODE_INVITE && resultCode == RESULT_ERROR) {
            ToastUtil.toast(getContext(), R.string.tk_meeting_invite_failed);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mAudioVideoLayer != null) {
            mAudioVideoLayer.removeAllViews();
        }
    }


    private ActionSheet mCloseMeetMenu;
    private boolean mSaveIsEncrypt;
    private boolean mIsStopMyVideo;
    /**
     * Kept so shareMeet can cancel an earlier load.
     */
    private AsyncTask mConferenceInfoLoader;
    private AudioManager mAudioManager;

    private ActionSheet mUpdateTalkSheet;
    private ActionSheet mMeetInviteSheet;
    /**
     * Set on hang-up; stops refreshSignal and its loop.
     */
    private boolean mHangupClicked;
    private Handler mHandler;

    /**
     * Set by setVideoDefaultMute; read only on the first onCreateView.
     */
    private boolean mVideoDefaultMute = false;

    private View mMenuContainer;

    private boolean mHeadsetPlugged;
    /**
     * Mirrors the small video's minimized state; toggled by onClickHideSmallVideo and updated by
     * the layer's listener.
     */
    private boolean mIsHideSmallVideo = false;

    /**
     * Right margin of the small video: 0 except in landscape with a visible navigation bar.
     */
    private int mSmallVideoRightMargin;
    private PopPermissionApplySheet mPermissionApplySheet;

    /**
     * Focus highlight for TV key navigation; other devices keep their backgrounds.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (isTv) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.tk_bg_focus);
            } else {
                v.setBackground(null);
            }
        }
    }

    private View.OnTouchListener mMenuLayerTouchLsnr = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchMenuLayer(event);
        }
    };
    /**
     * Values read by restoreInstanceState and applied by restoreUiFromSavedState; they mean
     * something only after a restore.
     */
    private boolean mSaveMoreMenuShowing;
    private boolean mSavedDtmfShowing;
    private boolean mSavedMenuVideoMuteSelected;
    private boolean mSavedMenuMuteSelected;
    private boolean mSavedMenuHideSmallVideoSelected;
    private boolean mSavedMenuSwitchSpeakerSelected;
    private boolean mSavedSmallVideoLocal;
    private boolean mSavedVolumnMute;

    /**
     * Handed to the DTMF sheet and saved under KEY_DTMF_STRING.
     */
    private StringBuilder mDtmfString = new StringBuilder();

    /**
     * The user's last speaker choice, true by default; headsetChanged returns to it when no
     * headset is plugged.
     */
    private boolean mUserSpeakerOn = true;

    private DtmfSheet mDtmfSheet;
    private boolean mBluetoothHeadsetPlugged;

    private Listener mLsnr;


    /**
     * Set by refreshSignal for levels below 2.
     */
    private boolean mNetworkUnstable;


    private boolean mShouldRevertMute;

    private boolean mIsEncrypt = false;

    /**
     * Config from TalkManager, read in onCreate; the IS_ALLOW_* flags decide per orientation which
     * controls hide with the menu.
     */
    private TalkConfigure mCfg;
    /**
     * The change-screen button and page dots appear only when a screen share exists. Page 0 shows
     * the button with a right arrow, other pages with a left arrow, and the matching radio dot is
     * checked.
     */
    private AudioVideoLayer.VidePageIndicatorCreator mVidePageIndicatorCreator = new AudioVideoLayer.VidePageIndicatorCreator() {
        @Override
        public void onVidePageIndicatorCreate(ViewPager pager, boolean hasScreenShare) {
            if (hasScreenShare) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mChangeScreenBtn.setFocusable(true);
            } else {
                mIndicatorContainer.setVisibility(View.GONE);
                mChangeScreenBtn.setFocusable(false);
            }
        }

        @Override
        public void onVidePageIndicatorUpdate(ViewPager pager, int position, boolean hasScreenShare) {
            if (hasScreenShare) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mChangeScreenBtn.setFocusable(true);
                if (position == 0) {
                    mChangeScreenBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tk_double_arr_right, 0, 0, 0);
                    mChangeScreenBtn.setText(R.string.tk_check_double_video);
                    mVideoIndicatorGroup.check(R.id.index0);
                } else {
                    mChangeScreenBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tk_double_arr_left, 0, 0, 0);
                    mChangeScreenBtn.setText(R.string.tk_check_share_screen);
                    mVideoIndicatorGroup.check(R.id.index1);
                }
            } else {
                mChangeScreenBtn.setFocusable(false);
                mIndicatorContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Keeps mIsHideSmallVideo in step when the layer reports a change; createMoreMenuWindow only
     * builds the sheet if it is missing.
     */
    private AudioVideoLayer.OnSmallVideoHiddenListner mOnSmallVideoHiddenListner = new AudioVideoLayer.OnSmallVideoHiddenListner() {

        @Override
        public void onSmallVideoMinimizeChange(boolean small) {
            mIsHideSmallVideo = small;
            createMoreMenuWindow(false);
        }
    };

    private ViewGroup mIndicatorContainer;
    private RadioGroup mVideoIndicatorGroup;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager.WakeLock mProximityLock;
    private PowerManager mPowerManager;
    private Sensor mSensor;
    private SensorManager mSensorManager;

    /**
     * For audio calls with the config flag: a reading of exactly 0 turns the speaker off and any
     * other reading turns it on, unless a headset of either kind is plugged, in which case
     * readings are ignored.
     */
    private SensorEventListener mProximityListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float value = event.values[0];
            DebugLog.i(TAG, "onSensorChanged range=" + value);
            boolean headsetPlugged = mBluetoothHeadsetPlugged || mHeadsetPlugged;
            if (headsetPlugged) {
                return;
            }

            if (value == 0) {
                setSpeakerOn(false);
            } else {
                setSpeakerOn(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    private FragmentActivity mContext;

    /**
     * Shared by the contact, IP and third invite screens. Every end of an invite retakes the
     * proximity lock if it was released and restarts the auto-hide; an error also shows a toast.
     */
    private OnInviteListener mOnInviteListener = new OnInviteListener() {

        @Override
        public void onInviteCancel() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
        }

        @Override
        public void onInviteError() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
            ToastUtil.toast(getContext(), R.string.tk_meeting_invite_failed);
        }

        @Override
        public void onInviteSuccess() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
        }

        // In a meeting, or outside SDK mode, the ids are invited into the session's conference; in
        // SDK mode a one-to-one call is upgraded to a video conference with these ids instead. No
        // cached session returns false.
        @Override
        public boolean inviteMembers(String[] userId) {
            CallSession cacheSession = mCallManager.getCacheSession();
            if (cacheSession == null) {
                return false;
            }
            if (mCallManager.isMeeting()) {
                return YmsConferenceManager.getInstance().inviteMember(cacheSession.getId(), userId, false);
            } else {
                if (SettingsManager.getInstance().getSdkEnable()) {
                    ArrayList<String> ids = new ArrayList<String>();
                    for (String id : userId) {
                        ids.add(id);
                    }
                    return mCallManager.upgradeTalkToConference(ids, true);
                } else {
                    return YmsConferenceManager.getInstance().inviteMember(cacheSession.getId(), userId, false);
                }
            }
        }

        @Override
        public void onCover() {

        }

        @Override
        public void onRemove() {

        }
    };


    /**
     * Camera callbacks re-enable the gated buttons: the switch flag is set on the UI thread, while
     * onCompleteLocalVideoEnable sets the stop-video flag and re-checks the button to
     * mIsStopMyVideo.
     */
    private CallManager.CameraStateListener mCameraStateListener = new CallManager.CameraStateListener() {
        @Override
        public void onCameraStateChanged(final boolean available) {
            DebugLog.i(TAG, "CameraState Change : " + available);
            // mContext is set in onCreate; before that the change is ignored.
            if (null == mContext) {
                return;
            }

            CallManager.getInstance().updateCameraOrientation();
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwitchCameraClickAble = true;
                }
            });
        }

        @Override
        public void onCompleteLocalVideoEnable(boolean enable) {
            DebugLog.i(TAG, "onCompleteLocalVideoEnable " + enable);
            if (mMenuManager.stopMyVideo != null) {
                mMenuStopMyVideoClickAble = true;
                mMenuManager.stopMyVideo.setChecked(mIsStopMyVideo);
            }
        }
    };

    /**
     * Literal action string and connected-state value for the SCO state broadcast, compared with
     * the EXTRA_SCO_AUDIO_STATE extra in mBloothReceiver.
     */
    private static class AppCompat {
        public static final String AUDIOMANAGER_SCO_AUDIO_STATE_CHANGED_ACTION = "android.media.SCO_AUDIO_STATE_CHANGED";
        public static final int AUDIOMANAGER_SCO_STATE_CONNECTED = 1;
    }

    /**
     * Call callbacks. Hold and remote mute only send messages so handleMessage updates the layer;
     * conference user updates queue toasts, bring the local mute in line with the meeting and send
     * MSG_HAND_UP_CHANGE to refresh the hands-up button.
     */
    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {

        // Bit masks for the flag passed to onConferenceUserUpdate; several may be set at once.
        public static final int CUU_NONE = 0;

        private static final int CUU_MUTE_STATE_CHANGED = 1;

        private static final int CUU_ROLE_STATE_CHANGED = 2;

        private static final int CUU_LECTURER_STATE_CHANGED = 4;

        private static final int CUU_FLOOR_STATE_CHANGED = 8;

        private static final int CUU_MUTE_VEDIO_STATE_CHANGED = 1 << 4;

        private static final int CUU_SHARE_ACTIVE_STATE_CHANGED = 1 << 5;

        private static final int CUU_SHARE_DIRECTION_CHANGED = 1 << 6;

        private static final int CUU_MUTE_AUDIO_CHANGED = 1 << 7;
        private static final int CUU_NAME_CHANGED = 1 << 8;
        private static final int CUU_NUMBER_CHANGED = 1 << 9;
        private static final int CUU_DEPARTMENT_CHANGED = 1 << 10;
        private static final int CUU_MUTE_BY_SERVER_CHANGED = 1 << 11;

        @Override
        public void onConferenceCallIDReplaced(int newCallHandle, int oldCallHandle) {
            DebugLog.i(TAG, "refreshUI for onConferenceCallIDReplaced");


        }

        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);

        }

        @Override
        public void onHold(boolean holdByHim) {
            mHandler.sendEmptyMessage(MSG_HOLD_BY_HIM);
        }

        @Override
        public void onMuteByHim(boolean muteByHim) {
            mHandler.sendEmptyMessage(MSG_MUTE_BY_HIM);
        }

        // A failed conference mute sets the local mute back to what the meeting reports for this
        // member, then the hands-up button is refreshed.
        public void onConferenceAudioMuteFailed(int callId, boolean mute, int errorcode, String domainCode) {
            CallSession session = mCallManager.getCacheSession();
            if (session != null && session.getMeetingInfo() != null && session.getMeetingInfo().mMe != null) {
                if (session.getMeetingInfo().mMe.mAudioMute) {
                    mCallManager.mute();
                } else {
                    mCallManager.unMute();
                }
            }
            mHandler.sendEmptyMessage(MSG_HAND_UP_CHANGE);
        }

        //成员退出音视频会议
        public void onConferenceCancelJoin(int callid, int reason) {
            CallSession session = mCallManager.updateSession();
            if (session == null || session.getMeetingInfo() == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
        }

        /**
         * update user info
         */
        @Override
        public void onConferenceUserUpdate(int callId, int flag) {
            // Reads each bit of flag: floor with mute means the speak request was granted (9 = 8|1
            // gives the allow toast); floor alone, with no request pending, means it was refused;
            // mute with server mute (2049 = 1|2048) toasts whether the server lifted or set the
            // mute. The audio bit toasts the speaker egress state.
            CallSession session = mCallManager.updateSession();
            if ((flag & CUU_FLOOR_STATE_CHANGED) > 0) { // 用户是否发言 发言权限变更（允许/禁止）
                if ((flag & CUU_MUTE_STATE_CHANGED) > 0) { // 是否允许发言 发言权申请被处理
                    toast(getResources().getString(R.string.tk_meeting_allow_speak));
                } else {
                    if (!session.getMeetingInfo().mMe.mRequestSpeak) {
                        toast(getResources().getString(R.string.tk_meeting_refuse_speak));
                    }
                }
            } else if ((flag & CUU_MUTE_STATE_CHANGED) > 0) {// 用户是否静音
                if ((flag & CUU_MUTE_BY_SERVER_CHANGED) > 0) {// 服务器端静音
                    if (!session.getMeetingInfo().mMe.mAudioMute && !session.getMeetingInfo().mMe.mMuteByServer) { // me不再被静音
                        String userName = CloudManager.getInstance().getUserName();
                        if (TextUtils.isEmpty(userName)) {
                            DebugLog.e(TAG, "onConferenceUserUpdate cp or cp.userName is null!");
                        }
                        // An empty user name or the organizer gets no unmute toast.
                        if (TextUtils.isEmpty(userName) || userName.equals(session.getMeetingInfo().mOrganizer)) {  //是否是组织者
                            DebugLog.i(TAG, "you are mOrganizer!");
                        } else {
                            if (mMenuManager.handsup == null) {
                                DebugLog.e(TAG, "menu Handsup is null!");
                                return;
                            } else {
                                toast(getResources().getString(R.string.tk_meeting_cancel_mute_byserver));
                            }
                        }
                    } else if (session.getMeetingInfo().mMe.mAudioMute && session.getMeetingInfo().mMe.mMuteByServer) {
                        toast(getResources().getString(R.string.tk_meeting_mute_byserver));
                    }
                }
            }

            if ((flag & CUU_MUTE_AUDIO_CHANGED) > 0) {
                if (null != session
                        && null != session.getMeetingInfo()
                        && null != session.getMeetingInfo().mMe) {

                    if (session.getMeetingInfo().mMe.mMuteSpeakerByServer) {
                        toast(getResources().getString(R.string.tk_meeting_audio_egress));
                    } else {
                        toast(getResources().getString(R.string.tk_meeting_cancel_audio_egress));
                    }
                }

            }
            // keep the local mute state in line with the meeting state
            if (null != session
                    && null != session.getMeetingInfo()
                    && null != session.getMeetingInfo().mMe) {
                if (session.getMeetingInfo().mMe.mAudioMute) {
                    mCallManager.mute();
                } else {
                    mCallManager.unMute();
                }
            }

            mHandler.sendEmptyMessage(MSG_HAND_UP_CHANGE);
        }

        // A member joining or leaving can start or end single meeting mode, so it is recomputed
        // while the fragment is added.
        @Override
        public void onConferenceUserConnected(boolean connected, String userURI) {
            CallSession session = mCallManager.updateSession();
            if (session == null || session.getMeetingInfo() == null) {
                return;
            }


            if (!isAdded()) {
                return;
            }

            updateSingleModeUi();
        }

        //切换会议到讲座(主讲)
        public void onConferenceLecturerChange(boolean lecturer) {
            if (lecturer) {
                toast(getResources().getString(R.string.tk_meeting_ntf_permit_lecturer));
            } else {
                toast(getResources().getString(R.string.tk_meeting_ntf_cancel_lecturer));
            }
        }

        public void onConferenceRoleChange(int role) {
            if (role == MeetingSession.MeetingMember.ROLE_PRESENTER) {
                toast(getResources().getString(R.string.tk_meeting_ntf_permit_present));
            } else {
                toast(getResources().getString(R.string.tk_meeting_ntf_premit_customer));
            }
        }

        public void OnConfDeleteFailed(int callHandle, int errorType) {
            toast(ErrorCodeUtil.getFishConferenceError(getActivity(), errorType));
        }

        // The call has become a conference: the menu is reconfigured as a meeting, names
        // refreshed, and an upgrade sheet still open is replaced by the meeting invite sheet
        // through onClickInvite. refreshUI then rebuilds the overlay and the layer's video type is
        // reset.
        @Override
        public void onCallUpdateToConference() {
            if (mMenuManager != null && mCallManager != null) {

                CallSession session = mCallManager.getCacheSession();
                int conferencePattern = session != null && session.getMeetingInfo() != null ? session.getMeetingInfo().mConferencePattern : 0;

                mMenuManager
                        .setMeeting(mCallManager.isMeeting())
                        .setConferencePattern(conferencePattern)
                        .updateMenu();

                updateName();

                if (mUpdateTalkSheet != null && mUpdateTalkSheet.isAdded()) {
                    mUpdateTalkSheet.dismiss();
                    onClickInvite();

                }
            }

            refreshUI();
            if (null != mAudioVideoLayer) {
                mAudioVideoLayer.resetVideoType();
            }
            updateSingleModeUi();
        }

        @Override
        public void onConferenceInviteUserFailed(int errorCode, String userURI) {

        }
    };

    /**
     * Each conference result queues its own fixed message through toast().
     */
    private ConferenceListener mConfLsnr = new ConferenceListener() {
        @Override
        public void deleteUserFailed() {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_kick_failed));
        }

        @Override
        public void resultModifyRole(boolean success, int errCode, String extraData) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_role_change_failed));
        }

        @Override
        public void resultEgressAudio(boolean success, int errCode, String extraData) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_audio_egress_failed));
        }

        @Override
        public void resultEgressVideo(boolean success, int errCode, String extraData) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_video_egress_failed));
        }

        @Override
        public void resultMuteAll(boolean success, int errCode) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_mute_all_failed));
        }

        @Override
        public void resultUnmuteAll(boolean success, int errCode) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_unmute_all_failed));
        }

        @Override
        public void resultLockConference(boolean success, int errCode) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_lock_conf_failed));
        }

        @Override
        public void resultSetdemo(boolean success, int errCode, String extraData) {
            TalkingFragment.this.toast(getResources().getString(R.string.tk_result_setdemo_failed));
        }
    };

    /**
     * Implemented by the host; after recreation it is looked up on the parent fragment.
     */
    public interface Listener {
        public void onTalkingHangup();

    }

    private boolean isAnyHeadsetPlugged() {
        return mHeadsetPlugged || mBluetoothHeadsetPlugged;
    }

    /**
     * Same release-and-restore steps as inviteContact, opening the third invite screen.
     */
    private void inviteLyncSfb() {
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        MeetingInviteLyncFragment.show(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INVITE_LYNC_SFB, null);

        mToastBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }


    private void dismissMoreMenuWindow() {
        if (mMoreMenuSheet != null) {
            mMoreMenuSheet.dismiss();
        }
    }

    /**
     * Only the DTMF sheet counts, so onTouchMenuLayer hides the menu whenever that sheet is
     * closed.
     */
    private boolean isAnyPopWindowShowing() {
        return mDtmfSheet != null && mDtmfSheet.isAdded();
    }

    /**
     * 0 matches no view id, so every popup is dismissed.
     */
    private void dismissAllPopWindow() {
        dismissAllPopWindowExcept(0);
    }

    /**
     * The DTMF, more and meeting invite sheets stay when the tapped view is their own button; the
     * share sheet is always dismissed.
     */
    private void dismissAllPopWindowExcept(int viewId) {
        if (R.id.dtmf != viewId) {
            dismissDtmfWindow();
        }

        if (R.id.more != viewId) {
            dismissMoreMenuWindow();
        }

        if (R.id.invite != viewId) {
            if (mMeetInviteSheet != null && mMeetInviteSheet.isAdded()) {
                mMeetInviteSheet.dismiss();
            }
        }

        if (mShareThirdActionSheet != null && mShareThirdActionSheet.isAdded()) {
            mShareThirdActionSheet.dismiss();
        }
    }

    /**
     * Null means not held; release nulls the field, so each acquire pairs with one release.
     */
    private void acquireScreenWakelock() {
        if (mWakeLock != null) {
            return;
        }

        DebugLog.i(TAG, "acquireScreenWakelock");
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
        mWakeLock.acquire();
    }

    /**
     * Only for audio calls with no headset plugged; a lock already held is not taken twice.
     */
    private void acquireProximityWakelock() {
        if (mProximityLock != null || mCallType != AUDIO) {
            return;
        }
        DebugLog.i(TAG, "acquireProximityWakelock");
        if (!isAnyHeadsetPlugged()) {
            mProximityLock = mPowerManager.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            mProximityLock.acquire();
        } else {
            DebugLog.e(TAG, "headset plugged, won't active proximity!");
        }
    }

    private void releaseScreenWakelock() {
        if (mWakeLock != null) {
            DebugLog.i(TAG, "releaseScreenWakelock");
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void releaseProximityWakelock() {
        if (mProximityLock != null) {
            DebugLog.i(TAG, "releaseProximityWakelock");
            mProximityLock.release();
            mProximityLock = null;
        }
    }

    /**
     * Audio calls drop the full wake lock and take the proximity lock unless a headset is plugged;
     * video calls hold the full wake lock and never the proximity lock. Called on resume and on
     * each headset change.
     */
    private void updateWakeLocks() {
        boolean isPlugged = isAnyHeadsetPlugged();
        if (mCallType == AUDIO) {
            releaseScreenWakelock();
            if (isPlugged) {
                releaseProximityWakelock();
            } else {
                acquireProximityWakelock();
            }
        } else {
            acquireScreenWakelock();
            releaseProximityWakelock();
        }
    }

    /**
     * The flag pairs each override with one restore and makes sure the original mode is read only
     * once. On API 23 and above without write permission, the system settings screen is opened
     * instead of writing, once per call screen, so a resume after the user declined does not open
     * it again.
     */
    private void overrideBrightnessMode() {

        if (!mCfg.IS_ENABLE_AUTO_BRIGHTNESS_MODE) {
            return;
        }

        try {
            if (mCallType == VIDEO && !mBrightnessOverrided) {
                DebugLog.i(TAG, "overrideBrightnessMode");
                // The original mode is read before the write permission check, and the flag is set
                // even when only the settings screen opens, so restoreBrightnessMode writes that
                // value back either way.
                mBrightnessOverrided = true;
                mOrigBrightnessMode = Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {  //6.0才用动态权限
                    if (!mWriteSettingsAsked) {
                        mWriteSettingsAsked = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } else {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
            }


        } catch (Settings.SettingNotFoundException e) {
            DebugLog.e(TAG, "setAutoBrightnessMode exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (SecurityException e){
            DebugLog.e(TAG, "setAutoBrightnessMode exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag before writing, so the calls from onPause, onDestroy and switchAudioVideo
     * restore at most once per override. Write failures are logged.
     */
    private void restoreBrightnessMode() {
        if (!mCfg.IS_ENABLE_AUTO_BRIGHTNESS_MODE) {
            return;
        }

        if (mBrightnessOverrided) {
            DebugLog.i(TAG, "restoreBrightnessMode");
            mBrightnessOverrided = false;
            try {
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        mOrigBrightnessMode);
            } catch (Exception e) {
                DebugLog.e(TAG, "SET SCREEN_BRIGHTNESS_MODE FAILED!");
            }
        }
    }

    /**
     * Same rule as in setupUIParams, for callbacks that change the member count or role without a
     * rebuild.
     */
    private void updateSingleModeUi() {
        if (mCfg.IS_ENABLE_SINGLE_MODE) {
            mIsSingleMeetingMode = mCallManager.isMeeting() && (mCallManager.getMeetingMemberCount() == 0)
                    && (mCallManager.getMeetingRole() != MeetingSession.MeetingMember.ROLE_ATTENDEE)
                    && (mCallManager.getMeetingRole() != MeetingSession.MeetingMember.ROLE_NONE);
            mAudioVideoLayer.setSingleMeetingMode(mIsSingleMeetingMode);
        }
    }

    /**
     * Called once from onCreate with the current state, then on every change; only low battery
     * queues a toast.
     */
    @Override
    public void onBatteryChanged(boolean lowBattery) {
        if (lowBattery) {
            ToastUtil.toast(mContext, R.string.tk_battery_low);
        }
    }

    /**
     * Registered through the activity's KeyRegister. Volume keys are always consumed: down or
     * repeat steps the layer volume by 1 or -1, any other action ends the adjustment. Back down
     * closes popups and menu down clicks the layer to toggle the menu; other keys and actions pass
     * through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        DebugLog.i(TAG, "onKey " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    mAudioVideoLayer.adjustVolumn(1);
                } else {
                    mAudioVideoLayer.adjustVolumn(-1);
                }
            } else {
                mAudioVideoLayer.adjustVolumnFinish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissAllPopWindow();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mAudioVideoLayer.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Connected marks a bluetooth headset; turning off, disconnected, connecting and disconnecting
     * all clear it. Other states change nothing.
     */
    @Override
    public void onBluetoothStateChanged(int state) {
        DebugLog.i(TAG, "onBluetoothStateChanged " + state + " isBluetoothA2dpOn:" + mAudioManager.isBluetoothA2dpOn());

        if (!isAdded()) {
            return;
        }

        switch (state) {
            case BluetoothAdapter.STATE_CONNECTED:
                setBluetoothHeadsetState(true);
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_DISCONNECTED:
            case BluetoothAdapter.STATE_CONNECTING:
            case BluetoothAdapter.STATE_DISCONNECTING:
                setBluetoothHeadsetState(false);
                break;
        }
    }

    @Override
    public void onHeadsetChanged(boolean pluged) {
        DebugLog.i(TAG, "onHeadsetChanged plugged " + pluged);
        mHeadsetPlugged = pluged;
        headsetChanged();
    }

    /**
     * Re-routes audio after a headset flag changes: any headset forces the speaker off; with none,
     * video forces it on and audio returns to the user's choice. The speaker toggle is shown for
     * audio calls and wake locks follow the new headset state.
     */
    private void headsetChanged() {
        DebugLog.i(TAG, "headsetChanged mHeadsetPlugged:" + mHeadsetPlugged +" mBluetoothHeadsetPlugged:" + mBluetoothHeadsetPlugged);
        boolean plugged = mHeadsetPlugged || mBluetoothHeadsetPlugged;
        if (plugged) {
            setSpeakerOn(false);
        } else {
            setSpeakerOn(mUserSpeakerOn || mCallType == VIDEO);
        }

        if (mCallType == AUDIO) {
            mMenuManager.switchSpeaker.setVisibility(View.VISIBLE);
        }

        updateWakeLocks();
    }

    /**
     * Must be called before onCreateView, since only the first creation reads it.
     */
    public void setVideoDefaultMute() {
        mVideoDefaultMute = true;
    }

    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.VERBOSE, TAG, msg);
    }

    /**
     * Sets up services and listeners before any view exists. Headset state starts from
     * AudioManager (wired, or bluetooth A2DP or SCO on) and is then updated by the notifiers.
     * restoreInstanceState runs here so mCallType and the saved flags are in place for
     * onCreateView. The host activity must implement KeyRegister or the cast fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCfg = TalkManager.getCfg();
        isTv = JavaInterface.isTv();
        mContext = getActivity();
        mKeyRegister = (BaseTalkingStatisticsFragment.KeyRegister) getActivity();
        mHandler = new Handler(this);
        mCallManager = CallManager.getInstance();
        // Registered together with mHandler, which therefore has to be created first.
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mCallManager.registerCameraStateListener(mCameraStateListener);
        mConfManager = YmsConferenceManager.getInstance();
        NotifyManager.instance().registConferenceLsnr(mConfLsnr);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mHeadsetPlugged = mAudioManager.isWiredHeadsetOn();
        HeadsetNotifier.getInstance().registerListener(this);

        mBluetoothHeadsetPlugged = mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn();
        BluetoothNotifier.getInstance().registerListener(this);
        mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        BatteryNotifier.getInstance().registerListener(this);
        onBatteryChanged(BatteryNotifier.getInstance().isBatteryLow());

        mKeyRegister.registerKeyListener(this);
        mConfManager = YmsConferenceManager.getInstance();

        updateResourceValues();

        restoreInstanceState(savedInstanceState);

        initOrientationFuncion();

        if (SettingsManager.getInstance().getDevelopEnable()) {
            AudioDump.getInstance();
        }
    }

    // toasts are queued two seconds apart so they don't overlap
    private void toast(final String msg) {
        // Each shown toast takes 2000 ms off the queue delay: three toasts at once run at 0, 2000
        // and 4000 ms, and the count is back to 0 after the last.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), msg);
                mYmsInviteToastTimeCount.addAndGet(-2000);
            }
        }, mYmsInviteToastTimeCount.get());
        mYmsInviteToastTimeCount.addAndGet(2000);
    }

    /**
     * A non-empty tip shows the bar with its text and hides its button; an empty tip hides the
     * bar. Before initToast there is nothing to set.
     */
    private void setTipText(String tip) {
        if (mToastView == null) {
            return;
        }
        if (!TextUtils.isEmpty(tip)) {
            mToastView.setText(tip);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
        } else {
            mToastView.setText(tip);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Formats seconds as HH:MM:SS, e.g. 3725 gives 01:02:05; hours are not wrapped, so 360000
     * prints as 100:00:00.
     */
    public static String toDurationString(int duration) {
        int seconds = duration % 60;
        int totalMinutes = duration / 60;
        int minutes = totalMinutes % 60;
        return String.format("%02d:%02d:%02d", Integer.valueOf(totalMinutes / 60), Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * On API 23 and above without overlay permission it toasts and opens the overlay permission
     * screen; otherwise it starts TalkingService.
     */
    public void toBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.tk_pop_up_authorization);
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        } else {
            TalkingService.start(getActivity());
        }
    }

}
