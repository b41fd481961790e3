/*
 * Shows one call screen by swapping three child fragments (incoming/outgoing, talking, hangup)
 * into the overlay container as the call moves through its states. Calls start either from
 * startCall or from CallManager callbacks. Either way the work ends in a show method that creates
 * or reuses the child, sets this fragment as its listener and commits a replace. Button presses in
 * the children come back through the Listener interfaces and turn into CallManager hangUp or
 * answer calls. onCreate must run before onCreateView, because it creates the handler and
 * managers, and it registers the listeners that onDestroy removes.
 */
package com.lanvilio.callscreen;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.util.InputUtil;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.listener.ConferenceListener;

/**
 * Implements the listener interfaces of all three child screens, so every child reports its
 * buttons and timeout back to this fragment.
 */
public class MainCallFragment extends Fragment implements IncomeOutgoFragment.Listener, HangupFragment.Listener, TalkingFragment.Listener {
    public static final String TAG = "MainCallFragment";

    private FragmentActivity mActivity;
    private CallParams mCallParams;
    private Handler mHandler;
    private AudioManager mAudioManager;

    private IncomeOutgoFragment mIncomeOutgoFragment;
    private HangupFragment mHangupFragment;
    private TalkingFragment mTalkingFragment;

    private static final String KEY_CALL_ID = "KEY_CALL_ID";
    private CallManager mCallManager;
    /**
     * Current call id: set by call(), by an incoming session, by onCallDataChanged and by
     * conference id replacement, and kept across recreation through the saved bundle.
     */
    private int mCallId;
    private View mLayout;

    /**
     * When the system phone goes off-hook while CallManager reports busy, this ends the app's call
     * through the same path as the hangup button; going idle does nothing.
     */
    private TelephoneManager.PhoneStateChangeListener mPhoneStateChangeListener = new TelephoneManager.PhoneStateChangeListener() {
        @Override
        public void onOffHook() {
            DebugLog.i(TAG, "system call has established, so hangup all lanvilio calls!");
            if (mCallManager.isBusy()) {
                onClickHangup();
            }
        }

        @Override
        public void onIdle() {

        }
    };

    /**
     * The params are stored before the isAdded check, so a call requested before attachment is
     * retried by onCreateView once the view exists. Clearing the number at the end stops that
     * retry from placing the same call twice.
     */
    public void startCall(CallParams params) {
        mCallParams = params;
        if (mCallParams == null) {
            return;
        }
        DebugLog.i(TAG, "startCall " + params.getLog());
        if (!isAdded()) {
            DebugLog.e(TAG, "startCall when fragment is not added!!");
            return;
        }

        // An empty number is accepted only when creating a meeting.
        if (TextUtils.isEmpty(params.getNumber()) && params.getCallType() != CallParams.CALL_TYPE_CREATE_MEETING) {
            DebugLog.e(TAG, "startCall failed, number empty!");
            // Both rejection paths show the same hangup screen and return without asking
            // CallManager to dial.
            showHangupFragment(2, 0, -1, false);
            return;
        }

        if (mCallManager.isBusy()) {
            DebugLog.e(TAG, "startCall failed, CallManager busy!");
            showHangupFragment(2, 0, -1, false);
            return;
        }

        // A positive id means the call was placed; zero or a negative value leads to the hangup
        // screen, with that value passed as the reasonType argument.
        mCallId = mCallManager.call(params);
        DebugLog.i(TAG, "makecall " + mCallId);
        InputUtil.hideInputMethod(mActivity, mLayout);

        if (mCallId > 0) {
            // 在呼出中的界面有一个名字，这里，优先使用会议的主题，不是会议的话，从缓存拿，缓存没有再去拿
            String displayName;
            if (!TextUtils.isEmpty(params.getSubject())) {
                displayName = params.getSubject();
            } else {
                displayName = ContactManager.getInstance().getCachedName(params.getNumber());
                if (TextUtils.isEmpty(displayName)) {
                    // 缓存没有再去拿
                    displayName = ContactManager.getInstance().getCloudNameByNumber(params.getNumber());
                }
            }
            // The display number is passed empty for outgoing calls; only the name and dialled
            // number are shown.
            showIncomeOutgoFragment(false, params.isVideoCall(), displayName, params.getNumber(), "");
        } else {
            showHangupFragment(2, 0, 1, 2, mCallId, true);
        }
        // clear last call but failed param
        mCallParams.setNumber(null);
    }

    /**
     * Logs the fragment's tag, lifecycle flags, activity hash and view state one second later, so
     * the values describe the fragment after pending transactions have had time to run. It needs
     * mHandler, so it only works after onCreate.
     */
    public void dumpFragment(final Fragment f) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String activityHash = "null";
                FragmentActivity ac = f.getActivity();
                if (ac != null) {
                    activityHash = Integer.toHexString(ac.hashCode());
                }

                String viewVisibility = "null";
                String parent = "null";

                if (f.getView() != null) {
                    viewVisibility = String.valueOf(f.getView().getVisibility());

                    if (f.getView().getParent() != null) {
                        parent = f.getView().getParent().toString();
                    }
                }

                DebugLog.i(TAG, String.format("%s isAdd %b,isResumed %b,isVisible %b,isInLayout %b,activity %s,viewVisible %s,parent %s", f.getTag(),
                        f.isAdded(), f.isResumed(), f.isVisible(), f.isInLayout(), activityHash, viewVisibility, parent));
            }
        }, 1000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // The handler is created on the thread running onCreate and is handed to
        // registerCallListener; confPatternChanged also posts to it to refresh the talking screen.
        mHandler = new Handler();
        mCallManager = CallManager.getInstance();
        mCallManager.registerCallListener(mCallListener, mHandler);
        NotifyManager.instance().registConferenceLsnr(mConfListener);
        TelephoneManager.getInstance().registerPhoneStateChangerListner(mPhoneStateChangeListener);

        // Must be set before any show method runs, since showing the incoming/outgoing screen
        // requests audio focus through it.
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.i(TAG, "onCreateView " + this);
        mLayout = inflater.inflate(R.layout.tk_main_fragment, null);
        // Restoring first lets the branches below find and reuse children that survived recreation
        // instead of stacking new ones.
        restoreInstanceState(savedInstanceState);
        // With state 5 and a cached session, the incoming path is replayed through the same
        // listener method CallManager itself calls.
        if (mCallManager.getState() == 5) {
            CallSession session = mCallManager.getCacheSession();
            if (session != null) {
                mCallListener.onIncomingCall(session);
            } else {
                DebugLog.e(TAG, "state is ringing, but sesssion is null!");
            }
        } else if (mCallManager.isTalking()) {
            // reopen activity and talking
            CallSession session = mCallManager.updateSession();
            DebugLog.i(TAG, "restart CallActivity " + session.remoteDisplayName + " isVideo:" + session.isVideoTalking);
            // If the view is built while the fragment is not resumed, the talking screen starts
            // with video muted.
            showTalkingFragment(session.isVideoTalking ? TalkingFragment.VIDEO : TalkingFragment.AUDIO, !isResumed());
        } else if (mCallManager.isIncoming() || mCallManager.isOutgoing()) {
            CallSession session = mCallManager.getCacheSession();
            showIncomeOutgoFragment(false, session.isVideoTalking, session.remoteDisplayName, session.remoteUserName,
                    session.remoteDisplayName);
        } else {
            // This branch picks up a call that startCall stored before the fragment was attached.
            if (mCallParams != null && mCallParams.getNumber() != null) {
                startCall(mCallParams);
            } else if (mCallManager.getState() == 4) {
                DebugLog.e(TAG, "onCreateView CallSession STATE_FINISHED");
                showHangupFragment(1, 0, mCallManager.getmLastErrorCode(), false);
            } else {
                DebugLog.e(TAG, "nothing to do!!");
            }
        }
        return mLayout;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the call id is saved; the child fragments are found again by their tags in
        // restoreInstanceState.
        outState.putInt(KEY_CALL_ID, mCallId);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIncomeOutgoFragment = (IncomeOutgoFragment) getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
            mTalkingFragment = (TalkingFragment) getChildFragmentManager().findFragmentByTag(TalkingFragment.TAG);
            mHangupFragment = (HangupFragment) getChildFragmentManager().findFragmentByTag(HangupFragment.TAG);
            mCallId = savedInstanceState.getInt(KEY_CALL_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume " + this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy " + this);
        mCallManager.unregisterCallListener(mCallListener);
        NotifyManager.instance().unRegistConferenceLsnr(mConfListener);
        TelephoneManager.getInstance().unregisterPhoneStateChangerListner(mPhoneStateChangeListener);
    }

    /**
     * Reuses an existing child found by tag, or creates one, and fills in its type, video flag and
     * text before the transaction commits. It also clears the hangup screen's listener, so that
     * screen no longer points at this fragment. commitAllowingStateLoss lets the swap happen even
     * after state has been saved, for example when a call event arrives in the background.
     */
    protected synchronized void showIncomeOutgoFragment(boolean isIncoming, boolean isVideo, String displayName, String pstnPhoneNumber, String displayNumber) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
        if (fragment == null) {
            DebugLog.i(TAG, "create new IncomeOutgoFragment");
            mIncomeOutgoFragment = new IncomeOutgoFragment();

        } else {
            DebugLog.i(TAG, "use existing IncomeOutgoFragment");
            mIncomeOutgoFragment = (IncomeOutgoFragment) fragment;
        }

        if (mHangupFragment != null) {
            mHangupFragment.setListener(null);
        }

        mIncomeOutgoFragment.setListener(this);
        mIncomeOutgoFragment.setCallType(isIncoming);
        mIncomeOutgoFragment.setIsVideo(isVideo);

        // set info for showing
        mIncomeOutgoFragment.setInfo(displayName, pstnPhoneNumber, displayNumber);

        // 利用replace来去除所有，确保把复用的fragment移动到最上层
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.overlay, mIncomeOutgoFragment,
                IncomeOutgoFragment.TAG);
        transaction
                .commitAllowingStateLoss();


        requestAudioFocus();
    }

    /**
     * Permanent loss of focus releases the focus this fragment holds; gain and any other change
     * are ignored because the switch has no other cases.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    abandonFocus();
                    break;
            }
        }
    };

    /**
     * Asks for transient focus on the music stream and returns true only when it is granted; the
     * caller ignores the result.
     */
    private boolean requestAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(mFocusChangeListener);
    }

    /**
     * Records the session id as the current call and always opens the incoming screen in video
     * mode, whatever the session's own video flag.
     */
    protected void handleIncoming(CallSession session) {
        DebugLog.i(TAG, "onIncomingCall displayCloudName:" + session.remoteDisplayName + " userName:"
                + session.remoteUserName);
        mCallId = session.getId();
        InputUtil.hideInputMethod(mActivity, mLayout);
        showIncomeOutgoFragment(true, true, session.getFitDisplayName(), session.remoteUserName, session.remoteDisplayName);
    }

    /**
     * Short form that passes zero for both reason and reasonType.
     */
    private void showHangupFragment(int type, int durationTime, int errorCode, boolean isMeeting) {
        showHangupFragment(type, durationTime, errorCode, 0, 0, isMeeting);
    }

    /**
     * Clearing mTalkingFragment first makes confPatternChanged stop refreshing the old talking
     * screen and makes showTalkingFragment build a fresh one next time. A new hangup screen gets
     * all its values and releases audio focus. An existing one is kept as it is: none of the
     * arguments are applied and focus stays untouched.
     */
    private synchronized void showHangupFragment(int type, int durationTime, int CallErrorCode, int reason, int reasonType, boolean isMeeting) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mTalkingFragment = null;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(HangupFragment.TAG);

        if (fragment == null) {
            DebugLog.i(TAG, "create new HangupFragment");
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mHangupFragment = new HangupFragment();
            transaction.replace(R.id.overlay, mHangupFragment, HangupFragment.TAG);
            transaction.commitAllowingStateLoss();
            mHangupFragment.setListener(this);
            mHangupFragment.setHangupType(type);
            mHangupFragment.setErrorCode(CallErrorCode);
            mHangupFragment.setExtraCode(reasonType, reason);
            mHangupFragment.setDuration(durationTime);
            mHangupFragment.setIsMeeting(isMeeting);
            abandonFocus();

        } else {
            DebugLog.i(TAG, "use existing HangupFragment");
            mHangupFragment = (HangupFragment) fragment;

        }

    }

    /**
     * When no child is tagged but mTalkingFragment is still set, the earlier instance is kept and
     * no second transaction is made. Listener and call type are applied on every path, so a reused
     * screen still gets the latest values.
     */
    private void showTalkingFragment(int callType, boolean isPostVideoMute) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TalkingFragment.TAG);
        if (fragment == null) {
            if (mTalkingFragment == null) {
                DebugLog.i(TAG, "create new TalkingFragment");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                mTalkingFragment = new TalkingFragment();

                // Only when the call activity is not showing and no call is talking yet: the
                // current camera mute state is saved, then the screen opens muted with local video
                // disabled.
                if (!CallActivity.isShowing() && !mCallManager.isTalking()) {
                    mCallManager.mIsCameraLastMute.set(mCallManager.getCameraMuteState());
                    mTalkingFragment.setVideoDefaultMute();
                    mCallManager.setLocalVideoEnabled(false);
                }
                transaction.replace(R.id.overlay, mTalkingFragment,
                        TalkingFragment.TAG);
                transaction.commitAllowingStateLoss();

            }

        } else {
            DebugLog.i(TAG, "use existing TalkingFragment");
            mTalkingFragment = (TalkingFragment) fragment;
        }

        // 设置最新的fragment的监听
        mTalkingFragment.setListener(this);
        mTalkingFragment.setCallType(callType);
        if (isPostVideoMute) {
            DebugLog.e(TAG, "call is establised but fragment is paused, so mute video!!");
            mTalkingFragment.setVideoDefaultMute();
        }
    }

    // ===================calllistener===================

    private CallManager.CallAdapter mCallListener = new CallManager.CallAdapter() {

        // Keeps mCallId in step when CallManager reports that the call data changed.
        @Override
        public void onCallDataChanged(int callId) {
            mCallId = callId;
        }

        @Override
        public void onIncomingCall(CallSession session) {
            // The activity may be finishing when a call arrives; showing screens then would be
            // pointless, and the show methods would refuse anyway.
            if (mActivity.isFinishing()) {
                DebugLog.e(TAG, "onIncomingCall when activity is shuting down");
                return;
            }
            // 来电
            MainCallFragment.this.handleIncoming(session);
        }

        @Override
        public void onCallEstablished(CallSession session) {
            DebugLog.i(TAG, "onCallEstablished " + session.remoteDisplayName + " isVideo:" + session.isVideoTalking);
            // The call counts as in the background when this fragment is not resumed, and then
            // video starts muted.
            showTalkingFragment(session.isVideoTalking ? TalkingFragment.VIDEO : TalkingFragment.AUDIO,
                    !MainCallFragment.this.isResumed());
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_TALK_ESTABLISH, null);
        }

        @Override
        public void onCallFailed(CallSession session, int errorValue, int protocolValue) {
            DebugLog.i(TAG, "onCallFailed " + session.remoteDisplayName + " error:" + errorValue);
            // Both end callbacks release the UI cache and post the finish event with the error and
            // protocol codes before choosing a hangup screen.
            UiCache.release();
            Bundle bundle = new Bundle();
            // key_1 the reason, key_2 the protocol's code (ExternalInterface.KEY_1 / KEY_2)
            bundle.putInt(ExternalInterface.KEY_1, errorValue);
            bundle.putInt(ExternalInterface.KEY_2, protocolValue);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CALL_FINISH, bundle);


            // If the far side or the network ended the call, incoming calls show type 1 with only
            // the error, while outgoing calls also pass the protocol value and session protocol.
            // Calls the user ended show type 0 with their duration.
            if (!session.hangupByMe) {
                if (session.isIncoming) {
                    showHangupFragment(1, 0, errorValue, session.isMeeting());
                } else {
                    showHangupFragment(2, 0, errorValue, protocolValue, session.protocol, session.isMeeting());
                }
            } else {
                // Example: established at 10000 ms and ended at 75500 ms gives 65500 / 1000 = 65
                // seconds. A zero start time means the call was never established, so the duration
                // is forced to 0 rather than counted from the epoch.
                int durationTime = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
                durationTime = session.establishTimeMills == 0 ? 0 : durationTime;
                showHangupFragment(0, durationTime, 0, session.isMeeting());
            }
        }

        @Override
        public void onCallFinished(CallSession session, int errorValue, int protocolValue) {
            DebugLog.i(TAG, "onCallFinished " + session.remoteDisplayName + " error:" + errorValue);
            UiCache.release();
            Bundle bundle = new Bundle();
            // key_1 the reason, key_2 the protocol's code (ExternalInterface.KEY_1 / KEY_2)
            bundle.putInt(ExternalInterface.KEY_1, errorValue);
            bundle.putInt(ExternalInterface.KEY_2, protocolValue);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CALL_FINISH, bundle);
            // Unlike onCallFailed, both branches here carry the computed duration and the error
            // value.
            int durationTime = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
            durationTime = session.establishTimeMills == 0 ? 0 : durationTime;
            if (!session.hangupByMe) {
                showHangupFragment(1, durationTime, errorValue, protocolValue,
                        session.protocol, session.isMeeting());
            } else {
                showHangupFragment(0, durationTime, errorValue, session.isMeeting());
            }
        }

        @Override
        public void onConferenceCallIDReplaced(int newCallId, int oldCallId) {
            // A conference can swap the call id, so later saves and logs use the new one.
            MainCallFragment.this.mCallId = newCallId;
        }

    };

    private ConferenceListener mConfListener = new ConferenceListener() {
        @Override
        public void confPatternChanged(int nPattern) {
            // The session is read on the calling thread; only the UI refresh is deferred to the
            // handler.
            CallSession session = mCallManager.getCacheSession();
            if (session == null) {
                DebugLog.i(TAG, "confPatternChanged callsession is null");
                return;
            }
            DebugLog.i(TAG, "confPatternChanged " + session.remoteDisplayName + " isVideo:" + session.isVideoTalking);

            // 通过Handler在主线程刷新通话界面
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, because a hangup screen shown in between
                    // sets the reference to null.
                    if (mTalkingFragment != null) {
                        mTalkingFragment.refreshUI();
                    }
                }
            });
        }
    };


    @Override
    public void onClickHangup() {
        DebugLog.i(TAG, "onClickHangup");
        // Used by the incoming/outgoing screen's button and by the off-hook listener; the screen
        // changes come later through the CallManager callbacks.
        mCallManager.hangUp();
    }

    @Override
    public void onPickup() {
        DebugLog.i(TAG, "onPickup");
        // Answering only asks CallManager; the talking screen appears when onCallEstablished
        // fires.
        mCallManager.answer();
    }

    @Override
    public void onHangupFragmentTimeout() {
        DebugLog.i(TAG, "onHangupFragmentTimeout");

        // The hangup screen's timeout ends the whole activity, not just this fragment.
        mActivity.finish();
    }

    @Override
    public void onTalkingHangup() {
        DebugLog.i(TAG, "onTalkingHangup");
        // Same effect as onClickHangup, reached from the talking screen's button.
        mCallManager.hangUp();

    }
}
