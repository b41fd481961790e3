/*
 * Shows the ringing screen for an incoming or outgoing call: it builds the caller or meeting title
 * and number, decides whether a local camera preview is shown, plays a looping ring tone (with
 * vibration for incoming calls), and forwards pickup and hangup taps to a Listener. onCreate takes
 * system services and a screen wake lock and registers camera, call and key listeners, and
 * onDestroy releases them. onCreateView inflates the layout and, 50 ms later, starts feedback and
 * the preview. CallManager events update the number and title. For outgoing calls, vertical drags
 * or volume keys change the ring stream volume shown in a VolumnWindow. setCallType, setIsVideo
 * and setInfo should run before the view is created, because initIncomingOverlay reads the fields
 * they set.
 */
package com.lanvilio.callscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.view.SlideButton;
import com.lanvilio.base.view.VerticalScrollDetector;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.callscreen.view.VolumnWindow;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.utils.LoopPlayer;

import nortaDex.JavaInterface;
import nortaDex.LogicInterface;

/**
 * fragment to show incoming  outgoing call
 */
public class IncomeOutgoFragment extends BaseCallFragment implements
        View.OnClickListener,
        SlideButton.SlideListener,
        CallManager.CameraStateListener,
        View.OnTouchListener,
        VerticalScrollDetector.VerticalScrollListener,
        View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Implemented by the host. hangup and pickup call it only after stopping the ring tone and
     * vibration. After recreation, restoreInstanceState re-links it to the parent fragment when
     * that fragment implements this interface.
     */
    public interface Listener {
        void onClickHangup();

        void onPickup();
    }

    public static final String TAG = IncomeOutgoFragment.class.getSimpleName();

    /**
     * May be null; a pickup or hangup tap then only stops the ringing feedback.
     */
    private Listener mLsnr;

    public void setListener(Listener listener) {
        mLsnr = listener;
    }

    private TalkConfigure mCfg;

    private CallManager mCallManager = CallManager.getInstance();

    private ViewGroup mLayout;
    private ViewGroup mIncomingOverlay;
    private FrameLayout mCameraPreviewContainer;
    private FrameLayout mButnContainer;
    private View mBtnSwitchCamera;
    private View mIconCamera;
    private TextView mCallTypeText;
    private TextView mNumberText;
    private TextView mNameText;
    private String mName;
    private String mNumber;
    private LocalVideoView mVideoView;
    private ImageView mRingAnimImage;
    private View mButnPickup;
    private View mButnHangup;

    private View mButnAudioPickup;


    private Handler mHandler;

    /**
     * Recomputed by initIncomingOverlay: true for incoming H.323 or SIP video calls and for
     * outgoing video calls. onResume and showOrHideVideo read it to decide whether a camera
     * preview exists.
     */
    private boolean mIsNeedShowVideo = true;
    private boolean mIsIncome;
    private boolean mIsVideo;
    private FragmentActivity mContext;

    public void setCallType(boolean isIncome) {
        DebugLog.i(TAG, "setCallType isIncome " + isIncome);
        mIsIncome = isIncome;
    }

    public void setIsVideo(boolean isVideo) {
        DebugLog.i(TAG, "setIsVideo :  " + isVideo);
        mIsVideo = isVideo;
    }

    /**
     * Picks the displayed title in priority order. A non-empty meeting title from getName wins.
     * Otherwise, when name equals number, defaultMeetingName is used if set, else name. Failing
     * both, name is used, or number when name is empty. Example: name "1001", number "1001",
     * defaultMeetingName "Weekly" gives "Weekly". With name "", number "1001" and no meeting
     * title, the name is "1001".
     */
    public void setInfo(String name, String number, String defaultMeetingName) {
        DebugLog.i(TAG, "setNumber " + number + " setName " + name);
        mName = name;
        mNumber = number;
        String nameTemp = getName();
        if (!TextUtils.isEmpty(nameTemp)) {
            mName = nameTemp;
        } else if (mName != null && number.equals(name)) {
            if (!TextUtils.isEmpty(defaultMeetingName)) {
                mName = defaultMeetingName;
            } else if (TextUtils.isEmpty(name)) {
                mName = number;
            } else {
                mName = name;
            }
        } else if (TextUtils.isEmpty(name)) {
            mName = number;
        } else {
            mName = name;
        }

        // When the fragment isn't attached only the fields change; initIncomingOverlay copies them
        // into the views once the view is built.
        if (isAdded()) {
            if (!TextUtils.isEmpty(mName) && mNameText != null) {
                mNameText.setText(mName);
            }
            if (!TextUtils.isEmpty(number) && mNumberText != null) {
                mNumberText.setText(number);
            }
        }
    }

    /**
     * Returns a meeting title or "". For an outgoing meeting with conference pattern 1, the title
     * is formatted with the signed-in user name. For an incoming meeting with pattern 1, it is
     * formatted with the organizer when one is set. For an incoming meeting with another pattern,
     * the subject is used. Every other case yields "", which callers treat as no title.
     */
    private String getName() {
        if (!mIsIncome && mCallManager.isMeeting() && mCallManager.getCacheSession().getMeetingInfo().mConferencePattern == 1) {
            String userName = CloudManager.getInstance().getUserName();
            if (TextUtils.isEmpty(userName)) {
                DebugLog.e(TAG, "startCall cp or cp.userName is null!");
                // userName is null or empty here; callers check with TextUtils.isEmpty, so both
                // count as no title.
                return userName;
            } else {
                return AppWrapper.getApp().getResources().getString(R.string.tk_meeting_default_title, userName);
            }
        } else if (mIsIncome && mCallManager.isMeeting()) {
            CallSession session = mCallManager.getCacheSession();
            if (session.getMeetingInfo().mConferencePattern == 1) {
                String organizer = session.getMeetingInfo().mOrganizer;
                if (!TextUtils.isEmpty(organizer)) {
                    return AppWrapper.getApp().getResources().getString(R.string.tk_incoming_meeting_default_title, organizer);
                }
            } else {
                if (!TextUtils.isEmpty(session.getMeetingInfo().mSubject)) {
                    return session.getMeetingInfo().mSubject;
                } else {
                    return "";
                }
            }
        }

        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DebugLog.i(TAG, "onSaveInstanceState " + this);
        saveInstanceState(outState);
    }

    /**
     * Only the name, number and call direction are written, under the keys that
     * restoreInstanceState reads.
     */
    private void saveInstanceState(Bundle outState) {
        outState.putString(KEY_NAME, mName);
        outState.putString(KEY_NUMBER, mNumber);
        outState.putBoolean(KEY_CALL_TYPE, mIsIncome);
    }

    /**
     * Runs at the end of onCreate, before onCreateView, so initIncomingOverlay builds the views
     * from the restored name, number and direction.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            DebugLog.i(TAG, "restoreInstanceState");
            mIsIncome  = savedInstanceState.getBoolean(KEY_CALL_TYPE);
            mNumber = savedInstanceState.getString(KEY_NUMBER);
            mName = savedInstanceState.getString(KEY_NAME);
            if (mLsnr == null) {
                Fragment fragment = getParentFragment();
                if (fragment != null && (fragment instanceof IncomeOutgoFragment.Listener)) {
                    mLsnr = (IncomeOutgoFragment.Listener) fragment;
                }
            }
        }
    }


    /**
     * Non-null while a ring tone plays. performFeedback creates at most one, and stopFeedback or a
     * volume key on an incoming call clears it.
     */
    private LoopPlayer mPlayer;
    /**
     * Set to null by stopFeedback, so after pickup or hangup performFeedback can no longer vibrate
     * for the rest of this fragment's life.
     */
    private Vibrator mVibrator;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager mKeyguardManager;
    private boolean mKeyguardShowing;
    private AudioManager mAudioManager;
    private static final String KEY_NUMBER = "KEY_NUMBER";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";


    /**
     * Registered with mHandler in onCreate and unregistered in onDestroy.
     */
    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {
        @Override
        public void onRingback(CallSession session) {
            // Outgoing ring tone starts on ringback, but only while resumed. A repeated ringback
            // doesn't stack tones, because performFeedback skips creating a player when one
            // exists.
            if (!mIsIncome && isResumed()) {
                performFeedback();
            }
            if (null != session) {
                // The remote user name replaces the number, both in the field and on screen.
                mNumber = session.remoteUserName;
                mNumberText.setText(session.remoteUserName);
            }
        }

        @Override
        public void OnConferenceDescriptUpdate(int confId) {
            // Refreshes the cached session, then shows the meeting number and recomputes the
            // title. An empty getName result keeps the previous name.
            CallSession session = CallManager.getInstance().updateSession();
            if (session == null || session.getMeetingInfo() == null) return;
            if (mNumberText != null && mNameText != null) {
                DebugLog.i(TAG, "OnConferenceDescriptUpdate : " + session.getMeetingInfo().mNumber);
                mNumberText.setText(session.getMeetingInfo().mNumber);
                String name = getName();
                if (!TextUtils.isEmpty(name)) {
                    mName = name;
                    mNameText.setText(mName);
                }
            }
        }
    };
    private VerticalScrollDetector mScrollDetector;
    private VolumnWindow mVolumnWindow;
    /**
     * Pixels of vertical drag per volume step, read from a dimension in onCreate.
     */
    private int mVolumnAdjustScale;

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must be attached here. It must also implement KeyRegister, or the cast
        // below throws ClassCastException.
        mContext = getActivity();
        mHandler = new Handler();

        mCfg = TalkManager.getCfg();

        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        mCameraResetOnce = false;
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Turns the screen on and keeps it on while ringing. onDestroy releases the lock.
        acquireScreenWakelock();

        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardShowing = mKeyguardManager.isKeyguardLocked();

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mCallManager.registerCameraStateListener(this);
        mCallManager.registerCallListener(mCallLsnr, mHandler);

        mScrollDetector = new VerticalScrollDetector(mContext);
        mScrollDetector.setListener(this);

        mVolumnAdjustScale = getResources().getDimensionPixelSize(R.dimen.tk_volumn_adjust_scale_income);

        ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).registerKeyListener(this);

        DebugLog.i(TAG, "onCreate keyguard is showing " + mKeyguardShowing);

        restoreInstanceState(savedInstanceState);
    }



    @Override
    protected void initView(final View mainView) {

    }

    @Override
    protected void println(final String out) {
        TalkManager.getInstance().print(Log.VERBOSE, TAG, out);
    }

    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        DebugLog.i(TAG, "onCreateView " + "isIncome " + mIsIncome + " " + this);
        mInflater = inflater;
        // Inflated with a null root; initIncomingOverlay then adds the overlay and buttons into
        // mLayout.
        mLayout = (ViewGroup) inflater.inflate(R.layout.tk_incoming_call_fragment, null);
        mCameraPreviewContainer = (FrameLayout) mLayout.findViewById(R.id.cameraPreview);
        initIncomingOverlay();
        // The isAdded check skips the work if the fragment was removed during the 50 ms delay.
        // Incoming calls start ringing and vibration here. Outgoing calls start their tone on
        // ringback instead.
        mLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) {
                    DebugLog.e(TAG, "delayed runnable not resumed!!" + IncomeOutgoFragment.this);
                    return;
                }
                if (mIsIncome) {
                    performFeedback();
                }
                showOrHideVideo();


            }
        }, 50);
        // Only outgoing calls send touches to the scroll detector, so dragging adjusts volume only
        // on the outgoing screen.
        if (!mIsIncome){
            mLayout.setOnTouchListener(this);
        }
        return mLayout;
    }

    @Override
    public void onResume() {
        DebugLog.i(TAG, "onResume " + this);
        super.onResume();
        // Hide then show recreates the preview view on every resume, unless the camera is muted.
        if (mIsNeedShowVideo) {
            hideVideo();
            showOrHideVideo();
        }
    }

    @Override
    public void onPause() {
        DebugLog.i(TAG, "onPause " + this);
        super.onPause();

    }

    // dynamic layout
    private void initIncomingOverlay() {
        mInflater.inflate(R.layout.tk_incoming_overlay, mLayout);
        mIncomingOverlay = (ViewGroup) mLayout.findViewById(R.id.incoming_overlay);

        mBtnSwitchCamera = mLayout.findViewById(R.id.switchCamera);
        mBtnSwitchCamera.setOnClickListener(this);

        mIconCamera = mLayout.findViewById(R.id.iv_camera);

        mCallTypeText = (TextView) mLayout.findViewById(R.id.callType);
        mNumberText = (TextView) mLayout.findViewById(R.id.num);
        mNameText = (TextView) mLayout.findViewById(R.id.name);

        // set ring image
        mRingAnimImage = (ImageView) mLayout.findViewById(R.id.ringImage);

        mButnContainer = (FrameLayout) mLayout.findViewById(R.id.incoming_butns);

        mInflater.inflate(R.layout.tk_incoming_butns, mButnContainer);

        mButnPickup = mLayout.findViewById(R.id.pickup);
        // The pickup button is looked up with a null check, because the button layout may not
        // contain it.
        if (null != mButnPickup){
            mButnPickup.setOnClickListener(this);
            mButnPickup.setFocusable(true);
            mButnPickup.setOnFocusChangeListener(this);
        }

        mButnHangup = mLayout.findViewById(R.id.hangup);
        mButnHangup.setOnClickListener(this);
        mButnHangup.setFocusable(true);
        mButnHangup.setOnFocusChangeListener(this);



        mButnAudioPickup = mLayout.findViewById(R.id.audio_pickup);
        mButnAudioPickup.setOnClickListener(this);
        mButnAudioPickup.setFocusable(true);
        mButnAudioPickup.setOnFocusChangeListener(this);


        // The audio-only answer button appears only for an incoming SIP video call.
        if (mCallManager.isIncoming() && isSipVideoIncoming()) {
            mButnAudioPickup.setVisibility(View.VISIBLE);
        } else {
            mButnAudioPickup.setVisibility(View.GONE);
        }


        // isH323 and isSipVideoIncoming both return true when no session is cached, so an incoming
        // call without a session is treated as video. Example: incoming H.323 gives true; incoming
        // SIP audio gives false; outgoing with mIsVideo true gives true.
        boolean isIncomeCall = (mIsIncome && (isH323() || isSipVideoIncoming()));
        boolean isOutVideoCall = (!mIsIncome && mIsVideo);

        mIsNeedShowVideo = (isIncomeCall || isOutVideoCall);
        if (mIsNeedShowVideo) {
            showVideoLayout();
            // With no known number, the meeting title replaces the name even if getName returns
            // "".
            if (TextUtils.isEmpty(mNumber)) {
                mName = getName();
            }
            mNumberText.setText(mNumber);
            mNameText.setText(mName);
            if (mIsIncome) {
                mCallTypeText.setText(R.string.tk_incoming_call);
            } else {
                // Outgoing calls offer only hangup.
                if (null != mButnPickup) {
                    mButnPickup.setVisibility(View.GONE);
                }
                mCallTypeText.setText(R.string.tk_outgoing_call);
            }

        } else {
            // hideVideoLayout first makes the call type text visible; the incoming branch below
            // hides it again.
            hideVideoLayout();

            if (mIsIncome) {
                mCallTypeText.setVisibility(View.GONE);
                mRingAnimImage.setImageResource(R.drawable.tk_incoming_ringing);
                mCallTypeText.setText(R.string.tk_incoming_call);
            } else {
                mCallTypeText.setText(R.string.tk_outgoing_call);
                if (null != mButnPickup) {
                    mButnPickup.setVisibility(View.GONE);
                }
                mRingAnimImage.setImageResource(R.drawable.tk_outgoing_ringing);
            }

            if (TextUtils.isEmpty(mNumber)) {
                mName = getName();
            }
            mNumberText.setText(mNumber);
            mNameText.setText(mName);

            ((Animatable) mRingAnimImage.getDrawable()).start();
        }
        // On TV there is no camera switch button, whatever the video state.
        if (JavaInterface.isTv()){
            mBtnSwitchCamera.setVisibility(View.GONE);
        }

    }


    /**
     * Undoes onCreate: it removes the preview, releases the wake lock, unregisters the listeners
     * and stops ring and vibration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy " + this);


        hideVideo();
        releaseScreenWakelock();

        mCallManager.unregisterCameraStateListener(this);
        mCallManager.unregisterCallListener(mCallLsnr);

        ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).unregisterKeyListener(this);

        stopFeedback();
    }

    /**
     * Vibration runs only for incoming calls. Pattern {0,1000,1000} with repeat index 0 means no
     * delay, 1 s on, 1 s off, looping until cancelled. A ring resource id of 0 from TalkManager
     * selects the built-in tone.
     */
    private void performFeedback() {
        if (mVibrator != null && mIsIncome) {
            mVibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
        if (mPlayer == null) {
            if (mIsIncome) {
                int resId = TalkManager.getRes().getIncomingRingResource();
                mPlayer = new LoopPlayer(mContext, (resId == 0) ? R.raw.tk_income : resId, getRingStreamType());
            } else {
                int resId = TalkManager.getRes().getOutgoingRingResource();
                mPlayer = new LoopPlayer(mContext, (resId == 0) ? R.raw.tk_ring : resId, getRingStreamType());
            }
            mPlayer.start();
        }
    }

    /**
     * adjustVolumn uses the same choice, so volume gestures change the stream the tone plays on:
     * the ring stream for incoming calls, the system stream for outgoing ones.
     */
    private int getRingStreamType() {
        DebugLog.i(TAG, "mIsIncome : " + mIsIncome);
        return mIsIncome ? AudioManager.STREAM_RING : AudioManager.STREAM_SYSTEM;
    }

    /**
     * Can run more than once (hangup, pickup, onDestroy), because each step nulls what it stops.
     */
    private void stopFeedback() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pickup) {
            pickup();
        } else if (id == R.id.hangup) {
            hangup();
        } else if (id == R.id.switchCamera) {
            switchCamera();
        }else if (id == R.id.audio_pickup){
            audioPickup();
        }
       }


    /**
     * Has no effect while a preview exists. Index 0 places the preview beneath the container's
     * other children.
     */
    private void showVideo() {
        if (mVideoView == null) {
            DebugLog.i(TAG, "showVideo");
            mVideoView = new LocalVideoView(getActivity(), null);
            mCameraPreviewContainer.addView(mVideoView, 0);
        }
    }

    private void hideVideo() {
        if (mVideoView != null) {
            DebugLog.i(TAG, "hideVideo");
            mCameraPreviewContainer.removeView(mVideoView);
            mVideoView = null;
        }
    }

    private void showVideoLayout() {
        mLayout.setBackgroundResource(R.color.tk_default_camera_bg);
        mRingAnimImage.setVisibility(View.GONE);
        mBtnSwitchCamera.setVisibility(View.VISIBLE);
    }

    private void hideVideoLayout() {
        mLayout.setBackgroundResource(R.drawable.tk_default_bg);
        mCallTypeText.setVisibility(View.VISIBLE);
        mNumberText.setVisibility(View.VISIBLE);
        mNameText.setVisibility(View.VISIBLE);
        mRingAnimImage.setVisibility(View.VISIBLE);
        mBtnSwitchCamera.setVisibility(View.GONE);
        mIconCamera.setVisibility(View.GONE);
        hideVideo();
    }

    /**
     * A muted camera gets no preview. The switch button is disabled and the camera icon is shown,
     * but an existing preview is left in place.
     */
    private void showOrHideVideo() {
        if (mIsNeedShowVideo) {
            if (!mCallManager.getCameraMuteState()) {
                mBtnSwitchCamera.setEnabled(true);
                mIconCamera.setVisibility(View.GONE);
                showVideo();
            } else {
                mBtnSwitchCamera.setEnabled(false);
                mIconCamera.setVisibility(View.VISIBLE);
            }
        } else {
            hideVideo();
        }
    }

    @Override
    public void onCompleteLocalVideoEnable(boolean enable) {

    }


    /**
     * Cleared in onCreate, so a failed camera open triggers at most one automatic reset per
     * fragment.
     */
    private boolean mCameraResetOnce;

    @Override
    public void onCameraStateChanged(final boolean openSuccess) {
        DebugLog.i(TAG, "onCameraStateChanged " + openSuccess);
        if (mLayout != null) {
            mLayout.post(new Runnable() {

                @Override
                public void run() {
                    DebugLog.i(TAG, "onCameraStateChanged run " + openSuccess);
                    // reset the camera once if it failed to open
                    if (!openSuccess && !mCameraResetOnce) {
                        CallManager.getInstance().resetCamera();
                        mCameraResetOnce = true;
                    }

                    if (mBtnSwitchCamera == null) {
                        return;
                    }


                    if (mVideoView != null && mVideoView.getSurface() != null) {
                        mVideoView.getSurface().resetOrientation();
                    }
                    // Re-enables the switch button that switchCamera disabled, so another switch
                    // can start only after the camera reports back.
                    mBtnSwitchCamera.setClickable(true);

                }
            });
        }
    }

    private void switchCamera() {
        mBtnSwitchCamera.setClickable(false);
        mCallManager.switchCamera();
    }

    private void hangup() {
        DebugLog.i(TAG, "hangup");

        stopFeedback();

        if (mLsnr != null) {
            mLsnr.onClickHangup();
        }
    }

    private void pickup() {
        DebugLog.i(TAG, "pickup");

        stopFeedback();

        if (mLsnr != null) {
            mLsnr.onPickup();
        }
    }
    /**
     * Goes straight to CallManager instead of the Listener.
     */
    private void audioPickup(){
        mCallManager.audioPickup();
    }

    private void acquireScreenWakelock() {
        DebugLog.i(TAG, "acquireScreenWakelock");

        if (mWakeLock != null) {
            return;
        }

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The early return above
        // keeps a second call from creating another lock.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        mWakeLock.acquire();
    }

    private void releaseScreenWakelock() {
        DebugLog.i(TAG, "releaseScreenWakelock");

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onSlide() {
        DebugLog.i(TAG, "onSlide");

        pickup();
    }


    /**
     * Rebuilds the whole overlay, then reapplies the preview state to the new views.
     */
    @Override
    public void onScreenOrientationChanged(int rotation) {
        DebugLog.i(TAG, "onScreenOrientationChanged " + rotation);
        mLayout.removeView(mIncomingOverlay);
        initIncomingOverlay();
        showOrHideVideo();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed and passed to the detector.
        mScrollDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onVerticalScrollBegin(int scrollY) {
        return false;
    }

    @Override
    public boolean onVerticalScroll(int scrollY) {
        // A negative scrollY raises volume. Integer division drops partial steps. Example: scale
        // 40 and scrollY -85 give step 2; scrollY -30 gives 0, so nothing changes and false is
        // returned.
        int step = -scrollY / mVolumnAdjustScale;
        if (step != 0) {
            adjustVolumn(step);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clamps the target to the range 0 to max. Example: current 5, max 7, delta 3 gives 8, clamped
     * to 7. It also cancels any pending window dismissal and creates the window on first use.
     */
    private void adjustVolumn(int delta) {
        DebugLog.i(TAG, "adjustVolumn " + delta);

        int curVolumn = mAudioManager.getStreamVolume(getRingStreamType());
        int maxVolumn = mAudioManager.getStreamMaxVolume(getRingStreamType());

        int targetVolumn = curVolumn + delta;

        if (targetVolumn < 0) {
            targetVolumn = 0;
        }
        if (targetVolumn > maxVolumn) {
            targetVolumn = maxVolumn;
        }

        // Flags 0 sets the volume without the system volume UI or sound.
        mAudioManager.setStreamVolume(getRingStreamType(), targetVolumn, 0);

        mLayout.removeCallbacks(mDismissVolumnWindowRunnable);

        if (mVolumnWindow == null) {
            mVolumnWindow = new VolumnWindow(mContext);
            mVolumnWindow.show(mLayout);
        }

        // Integer percentage for the window. Example: 3 of 7 gives 300 / 7 = 42.
        mVolumnWindow.setVolumn((targetVolumn * 100) / maxVolumn);

    }

    @Override
    public void onVerticalScrollEnd() {
        dismissVolumnWindow();
    }

    private void dismissVolumnWindow() {
        if (mVolumnWindow != null) {
            mVolumnWindow.dismiss();
            mVolumnWindow = null;
        }
    }

    /**
     * Non-volume keys return false so others can handle them. On an incoming call, a volume key
     * press silences the ring tone but not the vibration. On an outgoing call, each press changes
     * volume by one step, and key release schedules the window to close.
     */
    @Override
    public boolean onKey(View v, int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_HOME) {
            if (mCfg.IS_ALLOW_INCOMING_MINIMIZE) {
            }
        }

        if (key != KeyEvent.KEYCODE_VOLUME_UP && key != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;

        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mIsIncome) {
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer = null;
                }
            } else {
                adjustVolumn((key == KeyEvent.KEYCODE_VOLUME_UP) ? 1 : -1);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (!mIsIncome) {
                mLayout.postDelayed(mDismissVolumnWindowRunnable, Config.VOLUMN_WINDOW_DISMISS_DELAY);
            }
        }

        return true;
    }

    /**
     * Leaves the window open while a drag is in progress; onVerticalScrollEnd closes it when the
     * drag finishes.
     */
    private Runnable mDismissVolumnWindowRunnable = new Runnable() {

        @Override
        public void run() {
            if (!mScrollDetector.isVerticalScrollStarted()) {
                dismissVolumnWindow();
            }

        }
    };

    /**
     * Starts TalkingService, then finishes the host activity.
     */
    private void minimize() {
        TalkingService.start(getActivity());
        getActivity().finish();
    }

    /**
     * Focus highlighting applies only on TV, where the buttons are reached by focus rather than
     * touch.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (JavaInterface.isTv()){
            if (hasFocus) {
                view.setBackgroundResource(R.drawable.tk_bg_focus);
            }else {
                view.setBackground(null);
            }
        }

    }

    /**
     * Returns true when no session is cached; otherwise only for a SIP session that CallManager
     * reports as incoming video.
     */
    private boolean isSipVideoIncoming() {
        CallSession sessionTemp = mCallManager.getCacheSession();
        if (sessionTemp == null) {
            return true;
        }
        boolean isSIP = (sessionTemp.protocol == LogicInterface.PROTOCOL_SIP);
        boolean isVideoIncoming = mCallManager.isVideoIncoming();
        return (isVideoIncoming && isSIP);
    }

    /**
     * Like isSipVideoIncoming, this returns true when no session is cached.
     */
    private boolean isH323(){
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            return true;
        }
        return (session.protocol == LogicInterface.PROTOCOL_H323);
    }

}
