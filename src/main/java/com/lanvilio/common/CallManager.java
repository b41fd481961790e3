/*
 * Connects the native call engine to the app UI for one call at a time. A single instance
 * registers itself for every native call, media and conference event, keeps the current
 * CallSession and a numeric call state, and turns UI requests into native calls: dialling,
 * answering, hanging up, muting, camera, volume and meeting actions. Each native callback updates
 * the session and state first. It then fans the event out to the registered CallListeners through
 * postToMainThread, on the listener's Handler if one was given and on the callback thread
 * otherwise. While a call is established, a background task polls call statistics every 2500 ms.
 * Conference invite progress is kept in a locked map keyed by member number, and the map is
 * emptied when the call ends.
 */
package com.lanvilio.common;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallStatistic;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.InviteItem;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.SessionUpdateInfo;
import com.lanvilio.utils.LogicUtils;
import com.lanvilio.utils.PerformanceTrack;
import com.lanvilio.vcm.logic.response.JoinInConferenceResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import nortaDex.ConfUserData;
import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.TalkData;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.TalkStatistics;
import nortaDex.YMSConferenceAPI;
import nortaDex.cameraDevice;

/**
 * Each TalkLogicEvent interface listed here has a matching TalkListenerManager setter in the
 * constructor, so the one instance receives every call, share, video size, camera, hold, far-mute,
 * data, conference and audio callback from the native layer.
 */
public class CallManager implements TalkLogicEvent.CallEstablishEvent,
        TalkLogicEvent.CallFinishEvent, TalkLogicEvent.CallOutEvent,
        TalkLogicEvent.CallInEvent, TalkLogicEvent.ScreenShareEvent,
        TalkLogicEvent.VideoSizeEvent, TalkLogicEvent.CameraStateEvent,
        TalkLogicEvent.RemoteHoldChangedEvent,
        TalkLogicEvent.FarMuteEvent,
        TalkLogicEvent.CallDataChangedEvent, TalkLogicEvent.ConferenceEvent, TalkLogicEvent.AudioEvent {


    /**
     * Shared-preference key that holds the last volume. The constructor reads it once and every
     * setVolumn call writes it, so the level survives restarts.
     */
    private static final String KEY_VOLUMN = "KEY_VOLUMN";
    /**
     * Aspect ratio that getVideoRatio returns for a video type with no size reported yet. 16
     * divided by 9 is about 1.778.
     */
    private static final float DEFAULT_VIDEO_RATIO = 16f / 9f;
    public static final String TAG = "CallManager";
    /**
     * Upper bound of mCachedSignalLevel. It is the starting value and is restored at each
     * establish, until the statistics task reports a real level.
     */
    public static final int MAX_SIGNAL_LEVEL = 4;
    /**
     * <h1>视频画面类型</h1>
     */
    public static final int TYPE_NONE = 0;
    /**
     * Layout types passed as the first argument to LogicInterface.setLayout by the three
     * setXxxView methods: local 1, remote 2, share 4.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;
    public static final int TYPE_SHARE = 4;
    /**
     * <h1>混音模式</h1>
     */
    public static final int AUDIO_MODE_HANDSFREE = 1;
    public static final int AUDIO_MODE_HANDSET = 2;
    public static final int AUDIO_MODE_HEADSET = 3;
    public static final int AUDIO_MODE_BLUETOOTH_HEADSET = 4;
    public static final int AUDIO_MODE_NONE = 0;
    /**
     * Camera ids accepted by switchCamera(int). The no-argument switchCamera toggles between these
     * two values.
     */
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;
    /** 摄像机状态<br>
     * <br>摄像机正常工作中
     */
    public static final int CAMERA_STATE_WORK = 0x0;
    /** <br>摄像机关闭
     */
    public static final int CAMERA_STATE_CLOSE = 0x1;
    /**<br>摄像机静音
     */
    public static final int CAMERA_STATE_MUTE = 0x2;
    /**<br>摄像机不存在
     */
    public static final int CAMERA_STATE_NOT_EXIST = 0x3;
    /**<br>摄像机无法打开
     */
    public static final int CAMERA_STATE_OPEN_FAILED = 0x4;
    /**
     * Created lazily by getInstance under the class lock, so only one instance exists and only one
     * set of native listeners is installed.
     */
    private static CallManager sInstance; //单例
    public boolean mSimulateNoSignal; //模拟信号不好
    /**
     * Copy-on-write list, so simulateHold can iterate it directly while another thread registers
     * or unregisters. Adding and removing go through synchronized methods that drop duplicates.
     */
    private List<CallListener> mLsnrs = new CopyOnWriteArrayList<>(); //所有Call相关Listener
    /**
     * Holds only listeners that were registered with a non-null Handler. It is guarded by the
     * instance lock, and postToMainThread copies it under that lock before dispatching.
     */
    private Map<CallListener, Handler> mHandlerMap = new HashMap<>(); //包含Handler的Call相关Listener, 需要异步线程
    /**
     * Non-null from a successful call() or an accepted incoming call until OnCallFailed or
     * OnCallFinish clears it. isBusy and most meeting queries read this field.
     */
    private CallSession mCurrentCallSession; //当前会话
    /**
     * Set only by the native callbacks: 1 in OnConnecting, 2 in OnRingBack, 3 in OnCallEstablish,
     * 4 when a call fails or finishes, and 5 on an accepted incoming call. Its initial value is 0.
     */
    private int mState; //通话状态
    /**
     * Both codes are written only in OnCallFailed. OnCallFinish reports its codes to listeners but
     * leaves these fields as they were.
     */
    private int mLastErrorCode; //最后一次错误码
    private int mLastExtraCode; //最后一次错误额外码
    private boolean mHoldByHim; //是否被对方HOLD
    private boolean mMuteByHim; //是否被对方静音
    private AtomicBoolean mScreenShare = new AtomicBoolean(false);//是否正在共享屏幕
    /**
     * Updated only when a switch on a device with more than one camera finds a matching camera.
     * The no-argument switchCamera reads it to choose the opposite facing.
     */
    private int mCurrentCameraId = CAMERA_FACING_FRONT; //当前摄像头ID
    /**
     * Keyed by the video type that OnVideoSizeChanged receives. Entries are never removed here, so
     * a ratio stays cached across calls.
     */
    private SparseArray<Float> mVideoRatioCache = new SparseArray<>(); //分辨率信息
    private boolean mMainActivityForeground; //主窗口是否前台
    private boolean mCallActivityForeground; //通话窗口是否前台
    private boolean mTalkStatisticsActivityForeground; //通话信息界面是否前台
    private List<CameraStateListener> mCameraStateListeners = new CopyOnWriteArrayList<>(); //摄像头监听列表
    /**
     * True only while the last native camera state was CAMERA_STATE_WORK. Any other state, mute
     * included, makes it false.
     */
    private boolean mCameraAvailable = false; //摄像头可用
    private List<CallStatisticUpdateListener> mCallStatisticLsnrs = new CopyOnWriteArrayList<>(); //通话信息监听List
    private int mCachedSignalLevel = MAX_SIGNAL_LEVEL; //信号强度
    /**
     * Non-null only between startCallStatisticUpdateTask and stopCallStatisticUpdateTask. Both
     * methods are synchronized, so a call gets at most one polling thread.
     */
    private CallStatisticUpdateTask mCallStatisticUpdateTask; //通话信息更新任务
    /**
     * Written by the statistics thread from its second poll onward, and reset to null when the
     * task stops.
     */
    private CallStatistic mCacheCallStatistic; //通话信息
    /**
     * Stream whose system volume setVolumn pushes to its maximum. The in-call level then comes
     * from the value passed to the native layer.
     */
    private int mStreamType = AudioManager.STREAM_VOICE_CALL; //音频类型
    public AtomicBoolean mIsCameraLastMute = new AtomicBoolean(false); //摄像头上次是否静音
    /**
     * Device IP captured at establish. OnCallFinish compares it with the current IP to decide the
     * reported error code.
     */
    public String mIpAddress = ""; //IP地址
    /**
     * Guards mInviteItemMap in inviteContact, clearInviteRequestInfo and the conference connect
     * and invite-failed callbacks.
     */
    private ReentrantLock mInviteMapLock = new ReentrantLock(); //邀请Map锁
    /**
     * Invite entries keyed by member number. A later entry with the same number replaces the
     * earlier one.
     */
    private HashMap<String, InviteItem> mInviteItemMap = new HashMap<>(); //邀请信息MAP
    private AudioManager mAudioManager; //安卓音频管理器
    /**
     * Always within 0..100 after setVolumn has run. At startup it holds the stored preference
     * value, or 50 when none was saved.
     */
    private int mVolumn; //通话音量大小
    /**
     * Needs AppWrapper.getApp() to return a live Context, because the AudioManager and the stored
     * volume are read here before the native listeners are registered.
     */
    private CallManager() {

        mAudioManager = (AudioManager) AppWrapper.getApp().getSystemService(Context.AUDIO_SERVICE);

        //读取上次设置的音量
        mVolumn = getVolumnPreference();

        TalkListenerManager.setCallEstablish(this);
        TalkListenerManager.setCallFinish(this);
        TalkListenerManager.setCallOutEventListener(this);
        TalkListenerManager.setIncomingCallListener(this);
        TalkListenerManager.setScreenShareEventListener(this);
        TalkListenerManager.setVideoSizeEventListener(this);
        TalkListenerManager.setCameraStateListener(this);
        TalkListenerManager.setRemoteHoldChangeListener(this);
        TalkListenerManager.setFarMuteListener(this);
        TalkListenerManager.setCallDataChangedListener(this);
        TalkListenerManager.setConfCallIDReplacedListener(this);
        TalkListenerManager.setAudioListener(this);
    }

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot build two
     * instances and register the native listeners twice.
     */
    public static synchronized CallManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallManager();
        }
        return sInstance;
    }

    /**
     * Returns 50 when no volume has been saved yet.
     */
    private int getVolumnPreference() {
        return PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp()).getInt(KEY_VOLUMN, 50);
    }

    private void setVolumnPreference(int volumn) {
        PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp()).edit().putInt(KEY_VOLUMN, volumn).apply();
    }

    public int getState() {
        return mState;
    }

    /**
     * While true, call() returns 0 and OnIncomingCall rejects a second caller with
     * refuseSecondIncomingCall.
     */
    public boolean isBusy() {
        return mCurrentCallSession != null;
    }

    /**
     * 获取邀请信息（成功数/总数）
     */
    public String getInviteRequstInfo() {
        // An empty map gives null, not "0/0". Otherwise the result counts entries in
        // STATE_INVITE_SUCCESS. For example, three invites of which two succeeded give "2/3".
        if (mInviteItemMap.size() == 0) {
            return null;
        }

        int succ = 0;
        for (Map.Entry<String, InviteItem> entry : mInviteItemMap.entrySet()) {
            // 1: 邀请成功
            if (entry.getValue().state == InviteItem.STATE_INVITE_SUCCESS) {
                succ++;
            }
        }

        return succ + "/" + mInviteItemMap.size();
    }

    /**
     * 邀请是否全部结束
     */
    public boolean isInviteRequestOver() {
        // Returns false for an empty map and false while any entry is still STATE_INVITING.
        // Otherwise it returns true, so a mix of successes and failures counts as over.
        Iterator<Map.Entry<String, InviteItem>> iterator = mInviteItemMap.entrySet().iterator();
        if (mInviteItemMap.size() > 0) {
            while (iterator.hasNext()) {
                // 0: 等待中
                if (iterator.next().getValue().state == InviteItem.STATE_INVITING) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 清除邀请信息
     */
    public void clearInviteRequestInfo() {
        // Takes the same lock as inviteContact and the conference callbacks, so a clear cannot
        // interleave with their updates.
        mInviteMapLock.lock();
        try {
            mInviteItemMap.clear();
        } finally {
            mInviteMapLock.unlock();
        }
    }

    @Override
    public void OnAudioEchocancFailed(final int micMode) {
        // Forwards the mic mode unchanged to every CallListener. No call state is changed.
        DebugLog.i(TAG, "OnAudioEchocancFailed " + micMode);
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.OnAudioEchocancFailed(micMode);
            }
        });
    }

    /**
     * Registering the same listener again has no effect. Listeners are called on the statistics
     * thread, not the main thread.
     */
    public synchronized void registerCallStatisticListener(CallStatisticUpdateListener lsnr) {
        if (!mCallStatisticLsnrs.contains(lsnr)) {
            mCallStatisticLsnrs.add(lsnr);
        }
        DebugLog.i(TAG, "registerCallStatisticListener size " + mCallStatisticLsnrs.size());
    }

    public synchronized void unregisterCallStatisticListener(CallStatisticUpdateListener lsnr) {
        mCallStatisticLsnrs.remove(lsnr);
        DebugLog.i(TAG, "unregisterCallStatisticListener");
    }

    /**
     * Does nothing if a task already exists, so repeated establish events for one call start only
     * one polling thread.
     */
    private synchronized void startCallStatisticUpdateTask() {
        if (mCallStatisticUpdateTask == null) {
            mCallStatisticUpdateTask = new CallStatisticUpdateTask();
            mCallStatisticUpdateTask.start();
        }
    }

    private synchronized void stopCallStatisticUpdateTask() {
        // The figures belong to the call that ended; the next call starts without any.
        mCacheCallStatistic = null;
        if (mCallStatisticUpdateTask != null) {
            // stop only signals the thread. Dropping the reference lets the next establish create
            // a fresh task and thread.
            mCallStatisticUpdateTask.stop();
            mCallStatisticUpdateTask = null;
        }
    }

    public int getVolumn() {
        return mVolumn;
    }

    /**
     * Clamps the level to 0..100 before use. For example, -5 becomes 0 and 130 becomes 100. The
     * result is stored, saved as a preference and sent to the native layer.
     */
    public void setVolumn(int vol) {
        DebugLog.i(TAG, "setVolumn " + vol);
        PerformanceTrack.startTrack("setVolumn");
        if (vol < 0) {
            vol = 0;
        }
        if (vol > 100) {
            vol = 100;
        }
        mVolumn = vol;
        setVolumnPreference(mVolumn);
        // Sets the Android stream to its own maximum every time, so the system volume never scales
        // the level. The 0..100 value passed to LogicInterface.setVolumn then decides loudness.
        mAudioManager.setStreamVolume(mStreamType, mAudioManager.getStreamMaxVolume(mStreamType), 0);
        LogicInterface.setVolumn(mVolumn);

        PerformanceTrack.endTrackWithWarning("setVolumn");
    }

    /**
     * Refreshes the session first, then asks native for statistics by call id. Returns null when
     * there is no session or native has no data, otherwise a new CallStatistic converted from the
     * native figures.
     */
    private CallStatistic getCallStatistic() {
        PerformanceTrack.startTrack("getCallStatistic");
        CallSession session = updateSession();
        if (session == null) {
            PerformanceTrack.endTrackWithWarning("getCallStatistic");
            return null;
        }

        TalkStatistics talkStatistics = LogicInterface.getCallStatistics(session.mId);
        if (talkStatistics == null) {
            PerformanceTrack.endTrackWithWarning("getCallStatistic");
            return null;
        }

        CallStatistic callStatistic = new CallStatistic();
        callStatistic.convertCallStatistic(talkStatistics);
        PerformanceTrack.endTrackWithWarning("getCallStatistic");
        return callStatistic;
    }

    /**
     * Returns the cached ratio for the type, or 16/9 when none has been reported.
     */
    public float getVideoRatio(int type) {
        return mVideoRatioCache.get(type, DEFAULT_VIDEO_RATIO);
    }

    public int getCachedSignalLevel() {
        return mCachedSignalLevel;
    }

    /**
     * Stays null until the statistics task's second poll, and is reset to null when the call ends.
     */
    public CallStatistic getCachedCallStatistic() {
        return mCacheCallStatistic;
    }

    /**
     * Returns the session object as it is, without the native refresh that updateSession does.
     */
    public CallSession getCacheSession() {
        return mCurrentCallSession;
    }




    /**
     * Synchronized, so concurrent refreshes cannot interleave field writes. It updates the
     * existing object in place with the media flags, so callers holding the session see the
     * change. If native returns no data, the fields are left as they were.
     */
    public synchronized CallSession updateSession() {
        if (mCurrentCallSession == null) {
            return null;
        }
        PerformanceTrack.startTrack("updateSession");
        TalkData nativeData = LogicInterface.getCallData(mCurrentCallSession.mId);
        if (nativeData != null) {
            convertCall(nativeData, mCurrentCallSession, true);
        } else {
            DebugLog.e(TAG, "updateSession nativeData is null!");
        }
        PerformanceTrack.endTrackWithWarning("updateSession");
        return mCurrentCallSession;
    }

    /**
     * Looks up the current session's id. It returns null only when there is no session. When
     * native has no data, name and number stay unset in the returned object.
     */
    public SessionUpdateInfo getUpdateInfo(int callId) {
        if (mCurrentCallSession == null) {
            return null;
        }

        SessionUpdateInfo sessionUpdateInfo = new SessionUpdateInfo();
        PerformanceTrack.startTrack("getUpdateInfo");
        TalkData talkData = LogicInterface.getCallData(mCurrentCallSession.mId);
        PerformanceTrack.endTrack("getUpdateInfo");
        if (talkData != null) {
            sessionUpdateInfo.name = talkData.m_strRemoteDisplayName;
            sessionUpdateInfo.number = talkData.m_strRemoteUserName;
        }
        return sessionUpdateInfo;
    }

    public int getmLastErrorCode() {
        return mLastErrorCode;
    }

    public int getmLastExtraCode() {
        return mLastExtraCode;
    }

    /**
     * Returns 0 when the params are null, a call is already active, or a recall names an unknown
     * protocol. Returns -1 when a join-meeting response is not successful. Otherwise it returns
     * the native id, and a session is created when that id is positive, except that the
     * join-meeting branch creates one for any id it gets.
     */
    public int call(CallParams callParams) {
        if (callParams == null) {
            return 0;
        }

        DebugLog.e(TAG, "makecall :" + callParams.getLog());

        if (isBusy()) {
            DebugLog.e(TAG, "call while busy");
            return 0;
        }

        // 3: 创建会议
        if (callParams.getCallType() == CallParams.CALL_TYPE_CREATE_MEETING) {

            List<InviteItem> inviteItemList = new ArrayList<>();
            // A null member list gives an empty number array and no invite items, so the
            // conference is still created with no members.
            String[] numbers = callParams.getMemberList() == null ? new String[]{} : new String[callParams.getMemberList().size()];
            for (int i = 0; i < (callParams.getMemberList() == null ? 0 : callParams.getMemberList().size()); i++) {
                Contact contact = callParams.getMemberList().get(i);
                numbers[i] = contact.getSerialNumber();
                InviteItem item = new InviteItem();
                item.number = contact.getSerialNumber();
                inviteItemList.add(item);
            }

            // A positive result is the new call id. Zero or a negative value leaves no session and
            // records no invites.
            int ret = YmsConferenceManager.getInstance()
                    .createConference(numbers, callParams.isVideoCall());

            if (ret > 0) {
                mCurrentCallSession = new CallSession();
                mCurrentCallSession.isIncoming = false;
                mCurrentCallSession.mId = ret;
                mCurrentCallSession.isVideoTalking = callParams.isVideoCall();
                mCurrentCallSession.isAudioTalking = !callParams.isVideoCall();
                // Invites are recorded only after the conference exists, so later connect and
                // invite-failed callbacks can find them by number.
                inviteContact(inviteItemList);
            }
            return ret;
        } else if (callParams.getCallType() == CallParams.CALL_TYPE_JOIN_MEETING) {
            // 4: 加入会议

            JoinInConferenceResponse response = LogicManager.joinInMeeting(callParams.getNumber(), callParams.getMeetingId(), callParams.getUri(), callParams.getSubject(),
                    callParams.isVideoCall(), new ArrayList<>());
            // Each link in the chain is checked before the result type is compared with
            // "resultType::SUCCESS", so a missing response or result gives -1 instead of an
            // exception.
            if (response == null || response.getResult() == null
                    || !"resultType::SUCCESS".equals(response.getResult().getType())) {
                return -1;
            }
            // The call id comes from the response body, and the new session uses it as returned.
            int ret = response.getBody().getICallId();
            mCurrentCallSession = new CallSession();
            mCurrentCallSession.isIncoming = false;
            mCurrentCallSession.mId = ret;
            mCurrentCallSession.isVideoTalking = callParams.isVideoCall();
            mCurrentCallSession.isAudioTalking = !callParams.isVideoCall();
            return ret;

        } else if (callParams.getCallType() == CallParams.CALL_TYPE_JOIN_MEETING_BY_ID) {
            // 5: 通过会议ID加入会议
            int ret = YmsConferenceManager.getInstance()
                    .joinConfByConfID(callParams.getNumber(), callParams.getPassword(), callParams.getNickName(),
                            callParams.getServer(), callParams.isOpenCamera(), callParams.isOpenMic(), callParams.getServerType());

            // Only a positive id creates a session. This branch sets no video or audio flags, so
            // they stay as a new CallSession sets them until the first convertCall with media.
            if (ret > 0) {

                mCurrentCallSession = new CallSession();
                mCurrentCallSession.isIncoming = false;
                mCurrentCallSession.mId = ret;
            }

            return ret;

        } else {
            int ret;
            PerformanceTrack.startTrack("makeCall");
            // A first dial uses makeCall with the call type. A recall uses redial when this device
            // made the original call, and otherwise uses the protocol-specific redial.
            if (!callParams.isRecall()) {
                ret = LogicInterface.makeCall(callParams.getCallType(), callParams.isVideoCall(), callParams.getNumber());
            } else {
                if (callParams.isMakeByMe()) {
                    ret = LogicInterface.redial(callParams.isVideoCall(), callParams.getNumber());
                } else {
                    // 1: H323, 2: SIP
                    if (callParams.getProtocol() == CallParams.PROTOCOL_H323) {
                        // A null server is replaced by an empty string before h323Redial, and the
                        // change is written back into the caller's params.
                        if (callParams.getServer() == null) {
                            callParams.setServer("");
                        }
                        ret = LogicInterface.h323Redial(callParams.isVideoCall(), callParams.getServer(), callParams.getNumber());
                    } else if (callParams.getProtocol() == CallParams.PROTOCOL_SIP) {
                        ret = LogicInterface.sipRedial(callParams.isVideoCall(), callParams.getAccountId(), callParams.getNumber());
                    } else {
                        DebugLog.e(TAG, "CallParams Error :" + callParams.getLog());
                        // Returns before PerformanceTrack.endTrackWithWarning, so the "makeCall"
                        // track started above is left open.
                        return 0;
                    }
                }
            }
            PerformanceTrack.endTrackWithWarning("makeCall");
            // The media flags come from the request here. Later callbacks with convertMedia true
            // replace them with what native reports.
            if (ret > 0) {
                mCurrentCallSession = new CallSession();
                mCurrentCallSession.isIncoming = false;
                mCurrentCallSession.mId = ret;
                mCurrentCallSession.isVideoTalking = callParams.isVideoCall();
                mCurrentCallSession.isAudioTalking = !callParams.isVideoCall();
            }
            return ret;
        }
    }

    /**
     * 本地摄像头画面
     */
    public void setLocalVideoView(SurfaceView view) {
        // view.getId() is called for the log line, so a null view throws before anything reaches
        // the native layer.
        DebugLog.i(TAG, "setLocalVideoView " + view.getId() + " " + view);
        PerformanceTrack.startTrack("setLocalVideoView");
        LogicInterface.setLayout(TYPE_LOCAL, view.getId(), view);
        PerformanceTrack.endTrackWithWarning("setLocalVideoView");
    }

    /**
     * 远端摄像头画面
     */
    public void setRemoteVideoView(SurfaceView view) {
        DebugLog.i(TAG, "setRemoteVideoView " + view.getId() + " " + view);
        PerformanceTrack.startTrack("setRemoteVideoView");
        LogicInterface.setLayout(TYPE_REMOTE, view.getId(), view);
        PerformanceTrack.endTrackWithWarning("setRemoteVideoView");
    }

    /**
     * 屏幕共享画面
     */
    public void setScreenShareView(SurfaceView view) {
        DebugLog.i(TAG, "setScreenShareView " + view.getId() + " " + view);
        PerformanceTrack.startTrack("setScreenShareView");
        LogicInterface.setLayout(TYPE_SHARE, view.getId(), view);
        PerformanceTrack.endTrackWithWarning("setScreenShareView");
    }

    /**
     * <h1>设置视频通话中自己的显示</h1>
     * 开启或关闭本地摄像头发送视频
     */
    public void setLocalVideoEnabled(final boolean enable) {
        // The native mute or unmute runs on an AsyncTask background thread, so the caller does not
        // wait for it. Each CameraStateListener learns the outcome afterwards.
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                // Refreshes the session so the current call id is used. Without a session nothing
                // is sent and listeners get false.
                CallSession callSession = updateSession();
                if (callSession == null) {
                    DebugLog.e(TAG, "setLocalVideoEnabled session null!");
                    return false;
                }

                DebugLog.i(TAG, "setLocalVideoEnabled " + enable + " id:" + callSession.getId());
                PerformanceTrack.startTrack("setLocalVideoEnabled");
                if (enable) {
                    LogicInterface.unMuteVideo(callSession.getId());
                    // After unmuting, the capture orientation is refreshed so the first frames
                    // sent use the current device rotation.
                    LogicInterface.UpdateCapturedOrientationAuto();
                } else {
                    LogicInterface.muteVideo(callSession.getId());
                }
                PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled");
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // onPostExecute runs on the main thread, so camera listeners get
                // onCompleteLocalVideoEnable there and not on the worker thread.
                for (CameraStateListener l : mCameraStateListeners) {
                    l.onCompleteLocalVideoEnable(success);
                }
            }
        }.execute();
    }

    /**
     * Runs synchronously on the caller's thread with call id 0 instead of the session id, and
     * notifies no listener.
     */
    public void setLocalVideoEnabled2(boolean enable) {
        DebugLog.i(TAG, "setLocalVideoEnabled2 " + enable);
        PerformanceTrack.startTrack("setLocalVideoEnabled2");
        if (enable) {
            LogicInterface.unMuteVideo(0);
            LogicInterface.UpdateCapturedOrientationAuto();
        } else {
            LogicInterface.muteVideo(0);
        }
        PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled2");
    }

    public void setMainActivityForeground(boolean foreground) {
        DebugLog.e(TAG, "MainActivityForeground:" + foreground);
        mMainActivityForeground = foreground;
        // The app counts as foreground while any of the three screens is. For example, if the call
        // screen goes to the background while the main screen is in front, true is still sent.
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground || mTalkStatisticsActivityForeground);
    }

    public void setCallActivityForeground(boolean foreground) {
        DebugLog.e(TAG, "CallActivityForeground:" + foreground);
        mCallActivityForeground = foreground;
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground || mTalkStatisticsActivityForeground);
    }

    public void setTalkStatisticsActivityForeground(boolean foregroud) {
        DebugLog.e(TAG, "TalkStatisticsActivityForeground:" + foregroud);
        mTalkStatisticsActivityForeground = foregroud;
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground || mTalkStatisticsActivityForeground);
    }

    /**
     * Dropped without effect until NativeInit reports the engine is initialised.
     */
    public void setApplicationForeground(boolean foreground) {
        if (!NativeInit.isInited()) {
            return;
        }

        DebugLog.i(TAG, "setApplicationForeground " + foreground);
        LogicInterface.setApplicationForeground(foreground);
    }

    /**
     * <h1>视频引擎开关</h1>
     */
    public void enableVideoEngine(boolean enable) {
        // Before native init the request is only logged. Nothing is queued for later.
        PerformanceTrack.startTrack("enableVideoEngine");
        if (NativeInit.isInited()) {
            LogicInterface.videoEngineStatus(enable);
        } else {
            DebugLog.e(TAG, "enableVideoEngine when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("enableVideoEngine");
    }

    /**
     * <h1>更新摄像头的旋转角度</h1>
     */
    public void updateCameraOrientation() {
        PerformanceTrack.startTrack("updateCameraOrientation");
        // Lets the native layer work out the rotation itself. Before init the request is only
        // logged.
        if (NativeInit.isInited()) {
            LogicInterface.UpdateCapturedOrientationAuto();
        } else {
            DebugLog.e(TAG, "updateCameraOrientation when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("updateCameraOrientation");
    }

    public void updateCameraOrientation(int degree) {
        PerformanceTrack.startTrack("updateCameraOrientation2");
        // Passes an explicit rotation in degrees instead of the automatic one.
        if (NativeInit.isInited()) {
            LogicInterface.UpdateCapturedOrientation(degree);
            DebugLog.i(TAG, "updateCameraOrientation2 " + degree);
        } else {
            DebugLog.e(TAG, "updateCameraOrientation2 when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("updateCameraOrientation2");
    }

    /**
     * <h1>将Talk升级到会议</h1>
     */
    public boolean upgradeTalkToConference(ArrayList<String> list, boolean isVideo) {
        // Uses the cached session without a native refresh. The boolean comes from
        // ModelUtil.isSuccess on the LogicManager result.
        CallSession callSession = getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "upgradeToConf CallSession is null");
            return false;
        }

        DebugLog.e(TAG, "upgradeToConf");

        return ModelUtil.isSuccess(LogicManager.upgradeToConf(callSession.getId(), isVideo, list));
    }

    public boolean getCameraMuteState() {

        // True only when native reports CAMERA_STATE_MUTE. A closed, missing or failed camera
        // gives false, and so does calling before init.
        if (NativeInit.isInited()) {
            int state = LogicInterface.getCameraState();
            DebugLog.i(TAG, "getCameraMuteState " + state);
            return state == CAMERA_STATE_MUTE;
        } else {
            DebugLog.e(TAG, "getCameraMuteState when native is not inited!");
        }
        return false;
    }

    public void resetCamera() {
        DebugLog.i(TAG, "resetCamera");
        PerformanceTrack.startTrack("resetCamera");
        // The orientation is updated after the reset so the reopened camera captures with the
        // current rotation.
        LogicInterface.resetCamera();
        updateCameraOrientation();
        PerformanceTrack.endTrackWithWarning("resetCamera");
    }

    public void notifyNetworkChanged() {
        // Returns quietly before native init, because there is nothing to notify yet.
        if (!NativeInit.isInited()) {
            return;
        }

        DebugLog.i(TAG, "notifyNetworkChanged");
        PerformanceTrack.startTrack("notifyNetworkChanged");
        LogicInterface.notifyNetworkChanged();
        PerformanceTrack.endTrackWithWarning("notifyNetworkChanged");
    }

    public void switchCamera() {
        // Toggles from the stored id: front goes to back, and any other value goes to front.
        switchCamera(mCurrentCameraId == CAMERA_FACING_FRONT ?
                CAMERA_FACING_BACK : CAMERA_FACING_FRONT);
    }

    public void switchCamera(int cameraId) {
        PerformanceTrack.startTrack("switchCamera");
        cameraDevice[] cameras = LogicInterface.getCameraList();
        // With no camera list, the camera is reset instead of switched, and mCurrentCameraId keeps
        // its value.
        if (cameras == null || cameras.length == 0) {
            DebugLog.e(TAG, "cameras == null || cameras.length == 0");
            PerformanceTrack.endTrackWithWarning("switchCamera");
            LogicInterface.resetCamera();
            return;
        }
        // With a single camera it is selected whatever id was asked for, and mCurrentCameraId is
        // not changed.
        if (cameras.length == 1) {
            LogicInterface.switchCamera(cameras[0].m_strName);
            LogicInterface.UpdateCapturedOrientationAuto();
            PerformanceTrack.endTrackWithWarning("switchCamera");
            return;
        }


        DebugLog.i(TAG, "switchCamera " + cameraId);

        // 底层摄像头类型: 0 后置, 1 前置
        int type = 1;
        // The native type is 0 for back and 1 for front. An unknown id is logged and falls back to
        // type 1. If a type-1 device exists, that unknown id is then stored in mCurrentCameraId.
        switch (cameraId) {
            case CAMERA_FACING_BACK:
                type = 0;
                break;
            case CAMERA_FACING_FRONT:
                type = 1;
                break;
            default:
                DebugLog.e(TAG, "switchCamera error id " + cameraId);
                break;
        }

        // Switches to the first device of the wanted type. If no device matches, nothing changes
        // and the stored id stays the same.
        for (cameraDevice device : cameras) {
            if (device.m_iType == type) {
                DebugLog.i(TAG, "native switch camera to " + device.m_strName);
                LogicInterface.switchCamera(device.m_strName);
                LogicInterface.UpdateCapturedOrientationAuto();
                mCurrentCameraId = cameraId;
                break;
            }
        }
        PerformanceTrack.endTrackWithWarning("switchCamera");
    }

    /**
     * Returns 0 for a null or empty native list, otherwise the number of cameras.
     */
    public int getCameraCount() {
        PerformanceTrack.startTrack("getCameraCount");
        cameraDevice[] cameras = LogicInterface.getCameraList();
        int ret = 0;
        if (cameras == null || cameras.length == 0) {
            DebugLog.e(TAG, "cameras == null || cameras.length == 0");
        } else {
            ret = cameras.length;
        }
        PerformanceTrack.endTrackWithWarning("getCameraCount");
        return ret;
    }

    public boolean isHoldByHim() {
        return mHoldByHim;
    }

    public void simulateHold(boolean hold) {
        // Acts only on a change. Listeners are called directly on the caller's thread from mLsnrs,
        // so a Handler registered for a listener is not used for onHold.
        if (mHoldByHim == hold) {
            return;
        }
        mHoldByHim = hold;
        for (CallListener lsnr : mLsnrs) {
            lsnr.onHold(hold);
        }
    }

    public boolean isMuteByHim() {
        return mMuteByHim;
    }

    /**
     * Acts only on a change. The event goes through postToMainThread, so listeners that have a
     * Handler get it there.
     */
    public void simulateMuteByHim(final boolean mute) {
        if (mMuteByHim == mute) {
            return;
        }
        mMuteByHim = mute;
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onMuteByHim(mute);
            }
        });
    }

    public boolean hasScreenShare() {
        return mScreenShare.get();
    }

    /**
     * Acts only on a change. Each listener reads mScreenShare when its callback runs, so a
     * Handler-posted listener sees the value at that moment.
     */
    public void simulateScreenShare(boolean start) {
        if (start == mScreenShare.get()) {
            return;
        }
        mScreenShare.set(start);
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onScreenShare(mScreenShare.get());
            }
        });
    }

    // 通话状态: 1 连接中, 2 回铃, 3 通话中, 4 结束, 5 来电
    public boolean isIncoming() {
        // Value 5 is set only by OnIncomingCall when no other call is active.
        return mState == 5;
    }

    public boolean isTalking() {
        return mState == 3;
    }

    /**
     * isVideo reports whether video is currently flowing. isVideoIncoming reports supportVideo,
     * which convertCall never sets back to false once it is true.
     */
    public boolean isVideo() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isVideoTalking;
        }
        return false;
    }

    public boolean isVideoIncoming() {
        if (mCurrentCallSession != null) {
            DebugLog.e(TAG, "isVideoIncoming " + mCurrentCallSession.supportVideo);
            return mCurrentCallSession.supportVideo;
        }
        return false;
    }

    /*************************************************************/
    /* 会议操作相关                                                */
    /*************************************************************/

    public boolean isMeeting() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isMeeting();
        }
        return false;
    }

    public boolean isLecture() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isLecture();
        }
        return false;
    }

    public int getMeetingMemberCount() {
        // Uses the current session id directly. Returns 0 when native returns no member list.
        String[] members = YMSConferenceAPI.getMemberList(mCurrentCallSession.getId());
        if (members == null) {
            return 0;
        } else {
            return members.length;
        }
    }

    /**
     * Returns 0 when there is no session, no meeting info or no own member entry.
     */
    public int getMeetingRole() {
        if (mCurrentCallSession != null &&
                mCurrentCallSession.getMeetingInfo() != null &&
                mCurrentCallSession.getMeetingInfo().mMe != null) {
            return mCurrentCallSession.getMeetingInfo().mMe.mRole;
        }
        return 0;
    }

    public boolean isDemonstrator() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isDemonstrator();
        }
        return false;
    }

    public boolean isPresenter() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isPresenter();
        }
        return false;
    }

    public boolean isAttendee() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isAttendee();
        }
        return false;
    }

    public boolean isMeetCreator() {
        if (mCurrentCallSession != null) {
            return mCurrentCallSession.isMeetingCreator();
        }
        return false;
    }

    public boolean isOutgoing() {
        // True in state 1, set by OnConnecting, and in state 2, set by OnRingBack.
        return mState == 1 || mState == 2;
    }

    public boolean answer() {
        // Returns true once the answer request is sent to native. The call counts as answered only
        // when OnCallEstablish arrives.
        if (mCurrentCallSession != null) {
            int id = mCurrentCallSession.getId();
            DebugLog.i(TAG, "answer " + id);
            PerformanceTrack.startTrack("answer");
            LogicInterface.answer(id);
            PerformanceTrack.endTrackWithWarning("answer");
            return true;
        }
        return false;
    }

    public boolean refuseSecondIncomingCall(int callId) {
        // Refuses the given call id, not the current session's id, and only while a current
        // session exists. OnIncomingCall uses it to turn away a second caller.
        if (mCurrentCallSession != null) {
            DebugLog.i(TAG, "refuseSecondIncomingCall " + callId);
            PerformanceTrack.startTrack("refuseSecondIncomingCall");
            LogicManager.refuseIncomingCall(callId);
            PerformanceTrack.endTrackWithWarning("refuseSecondIncomingCall");
        }
        return false;
    }

    public boolean refuse() {
        // Refuses the current session's call. The session is cleared later by the native finish or
        // fail callback, not here.
        if (mCurrentCallSession != null) {
            int id = mCurrentCallSession.getId();
            DebugLog.i(TAG, "refuse " + id);
            PerformanceTrack.startTrack("refuse");
            LogicInterface.refuseCall(id);
            PerformanceTrack.endTrackWithWarning("refuse");
        }
        return false;
    }

    /**
     * Answers the cached session's call through LogicManager.answerChannelCall with false as the
     * second argument. Returns false without a session.
     */
    public boolean audioPickup() {
        CallSession callSession = getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "answerChannelCall CallSession is null");
            return false;
        }

        return ModelUtil.isSuccess(LogicManager.answerChannelCall(callSession.getId(), false));
    }

    public void hangUp() {
        if (mCurrentCallSession != null) {
            int id = mCurrentCallSession.getId();
            DebugLog.i(TAG, "hangUp " + id);
            PerformanceTrack.startTrack("hangUp");
            // The flag is set under the instance lock, the same lock updateSession takes. A later
            // convertCall in OnCallFinish or OnCallFailed overwrites it with the native value when
            // native data is available.
            synchronized (CallManager.this) {
                if (mCurrentCallSession != null) {
                    mCurrentCallSession.hangupByMe = true;
                }
            }

            LogicInterface.hangup(id);
            PerformanceTrack.endTrackWithWarning("hangUp");
        }
    }

    public void mute() {
        // The session is refreshed before muting, so the id used is the one native currently
        // reports.
        CallSession callSession = updateSession();
        if (callSession == null) {
            DebugLog.e(TAG, "mute failed:session == null");
            return;
        }
        PerformanceTrack.startTrack("mute");
        DebugLog.i(TAG, "mute " + callSession.getId());
        LogicInterface.mute(callSession.getId());
        PerformanceTrack.endTrackWithWarning("mute");
    }


    public void unMute() {
        CallSession callSession = updateSession();
        if (callSession == null) {
            DebugLog.e(TAG, "unMute failed:session == null");
            return;
        }

        PerformanceTrack.startTrack("unMute");
        DebugLog.i(TAG, "unMute " + callSession.getId());
        LogicInterface.unMute(callSession.getId());
        PerformanceTrack.endTrackWithWarning("unMute");
    }

    public void wakeup() {
        // Skipped while a call is connecting, ringing, incoming or established, and logged as an
        // error before native init.
        if (NativeInit.isInited()) {
            if (isTalking() || isIncoming() || isOutgoing()) {
                return;
            }
            PerformanceTrack.startTrack("wakeup");
            LogicInterface.wakeUpThread();
            PerformanceTrack.endTrackWithWarning("wakeup");
        } else {
            DebugLog.e(TAG, "wakeup Native is not Init");
        }
    }

    public void setAudioMode(int mode) {
        PerformanceTrack.startTrack("setAudioMode");
        DebugLog.i(TAG, "setAudioMode " + mode);
        // The stored volume is applied again right after the audio mode changes, so each mode uses
        // the same 0..100 level.
        LogicInterface.setAudioMode(mode);
        LogicInterface.setVolumn(mVolumn);
        PerformanceTrack.endTrackWithWarning("setAudioMode");
    }

    public void sendDTMF(String key, boolean playTone) {
        CallSession callSession = updateSession();
        if (callSession == null) {
            DebugLog.e(TAG, "sendDTMF failed:session == null");
            return;
        }
        DebugLog.i(TAG, "sendDTMF " + callSession.getId() + " key:" + key);
        PerformanceTrack.startTrack("sendDTMF");
        // key must not be empty. Only its first character is sent, and the same character is
        // played locally when playTone is true.
        LogicInterface.sendDTMF(callSession.getId(), key.charAt(0));
        if (playTone) {
            LogicInterface.playDTMF(key.charAt(0));
        }
        PerformanceTrack.endTrackWithWarning("sendDTMF");
    }

    public void requestSpeak() {
        // Does nothing without a session. A speak request is sent to the conference API for the
        // current call id.
        if (mCurrentCallSession == null) {
            return;
        }
        DebugLog.i(TAG, "requestSpeak");
        PerformanceTrack.startTrack("requestSpeak");
        YMSConferenceAPI.requestSpeak(mCurrentCallSession.getId());
        PerformanceTrack.endTrackWithWarning("requestSpeak");
    }

    public void cancelRequestSpeak() {
        if (mCurrentCallSession == null) {
            return;
        }
        DebugLog.i(TAG, "cancelRequestSpeak");
        PerformanceTrack.startTrack("cancelRequestSpeak");

        YMSConferenceAPI.cancelRequestSpeak(mCurrentCallSession.getId());
        PerformanceTrack.endTrackWithWarning("cancelRequestSpeak");

    }

    public boolean isHandsUp() {
        // True only for an attendee whose own member entry has mRequestSpeak set.
        if (isAttendee() && mCurrentCallSession.getMeetingInfo().mMe != null) {
            return mCurrentCallSession.getMeetingInfo().mMe.mRequestSpeak;
        } else {
            return false;
        }
    }

    public boolean isMuteByServer() {
        if (mCurrentCallSession == null) {
            return false;
        } else {
            // Returns mMuteByServer only for an attendee with an own member entry, and false
            // otherwise.
            if (isAttendee() && mCurrentCallSession.getMeetingInfo().mMe != null) {
                DebugLog.i(TAG, "isHandsUp : " + mCurrentCallSession.getMeetingInfo().mMe.mRequestSpeak);
                return mCurrentCallSession.getMeetingInfo().mMe.mMuteByServer;
            } else {
                return false;
            }
        }
    }

    public boolean isMuteInMeeting() {
        // Unlike isMuteByServer, this does not require the attendee role. Any own member entry
        // reports its mAudioMute value.
        if (mCurrentCallSession == null || mCurrentCallSession.getMeetingInfo() == null) {
            return false;
        } else {
            if (mCurrentCallSession.getMeetingInfo().mMe != null) {
                DebugLog.i(TAG, "isHandsUp : " + mCurrentCallSession.getMeetingInfo().mMe.mRequestSpeak);
                return mCurrentCallSession.getMeetingInfo().mMe.mAudioMute;
            } else {
                return false;
            }
        }
    }

    /**
     * <h1>降噪</h1>
     * 使能通话降噪
     */
    public void enableNoiseBlock(boolean enable) {
        PerformanceTrack.startTrack("enableNoiseBlock");
        // Passes the flag straight to native without checking init or session.
        LogicInterface.setNoiseBlock(enable);
        PerformanceTrack.endTrackWithWarning("enableNoiseBlock");
    }

    /**
     * <h1>禁音</h1>
     */
    public void disableMemberSpeak(boolean enable) {
        PerformanceTrack.startTrack("disableMemberSpeak");
        if (mCurrentCallSession == null) {
            DebugLog.e(TAG, "disableMemberSpeak call session is null");
            PerformanceTrack.endTrackWithWarning("disableMemberSpeak");
            return;
        }

        if (mCurrentCallSession.getMeetingInfo() == null || mCurrentCallSession.getMeetingInfo().mMe == null) {
            DebugLog.e(TAG, "disableMemberSpeak meetingInfo is null");
            PerformanceTrack.endTrackWithWarning("disableMemberSpeak");
            return;
        }
        // The request names this user by their own audio id, member id and URI from the current
        // meeting info, and passes enable through unchanged.
        ConfUserData userData = new ConfUserData();
        userData.m_nAudioId = mCurrentCallSession.getMeetingInfo().mMe.mAudioId;
        userData.m_strId = mCurrentCallSession.getMeetingInfo().mMe.mId;
        userData.m_strUri = mCurrentCallSession.getMeetingInfo().mMe.mUri;
        YMSConferenceAPI.disableMemberSpeak(mCurrentCallSession.getId(), userData, enable);
        PerformanceTrack.endTrackWithWarning("disableMemberSpeak");
    }

    public void inviteContact(List<InviteItem> numbers) {
        // Each item is stored under its number. A duplicate number replaces the earlier item, so
        // its state restarts from the new item's value.
        mInviteMapLock.lock();
        try {
            for (InviteItem item : numbers) {
                mInviteItemMap.put(item.number, item);
            }
        } finally {
            mInviteMapLock.unlock();
        }
    }

    /*************************************************************/
    /* CallListener注册相关                                        */
    /*************************************************************/
    public synchronized void registerCallListener(CallListener lsnr) {
        // A listener registered this way has no Handler, so postToMainThread calls it directly on
        // whatever thread raised the event.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void registerCallListener(CallListener listener, Handler handler) {
        if (!mLsnrs.contains(listener)) {
            mLsnrs.add(listener);
            // The Handler is recorded only when the listener is new. Registering an existing
            // listener again with another Handler keeps the first one.
            if (handler != null) {
                mHandlerMap.put(listener, handler);
            }
        }
        DebugLog.i(TAG, "registerCallListener size " + mLsnrs.size());
    }

    public synchronized void unregisterCallListener(CallListener listener) {
        // Removes the Handler too, so a later plain registration of the same listener is called
        // directly.
        mLsnrs.remove(listener);
        mHandlerMap.remove(listener);

    }

    /*************************************************************/
    /* Native Listener实现                                       */
    /* 实现sdk提供的Native接口，通知到UI层                             */
    /*************************************************************/
    @Override
    public void OnCallEstablish(TalkData talkData) {
        try {
            PerformanceTrack.startTrack("OnCallEstablish");
            DebugLog.i(TAG, "OnCallEstablish " + talkData.m_strRemoteDisplayName);

            // The IP captured here is what OnCallFinish compares against to decide whether to
            // report 201.
            mIpAddress = JavaInterface.getInstance().getIp();     //更新ip地址
            // The start time is reset only for a new call id or when the call was not already in
            // state 3, so repeated establish events for one call keep the first time. With no
            // session this throws, and the catch below logs it.
            if (mCurrentCallSession.mId != talkData.m_iCallID ||
                    mState != 3) {
                mCurrentCallSession.establishTimeMills = System.currentTimeMillis();
            }

            mState = 3;
            // The meeting info is taken before convertCall and updateMeetingSession so
            // notifyMeetingInfoChanger can compare old and new role and lecturer values.
            MeetingSession previousSession = mCurrentCallSession.getMeetingInfo();

            convertCall(talkData, mCurrentCallSession, true);
            mCurrentCallSession.updateMeetingSession();
            if (isMeeting()) {
                YmsConferenceManager.getInstance().updateConfGlobal();
            }
            notifyMeetingInfoChanger(mCurrentCallSession, previousSession);
            // The signal level is reset to full so the UI shows no stale value from an earlier
            // call until the statistics task reports a new one.
            mCachedSignalLevel = MAX_SIGNAL_LEVEL;
            startCallStatisticUpdateTask();
            // Reapplies the stored volume, which also pushes the stream to maximum, at the start
            // of each call.
            setVolumn(mVolumn);

            final CallSession callSession = mCurrentCallSession;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onCallEstablished(callSession);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnCallEstablish " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCallEstablish");
    }


    @Override
    public void OnCallFailed(int callId, final int errorCode, final int extraCode, int protocal) {
        try {
            PerformanceTrack.startTrack("OnCallFailed");
            DebugLog.i(TAG, "OnCallFailed " + errorCode + " exCode:" + extraCode + " protocal:" + protocal + " callid:" + callId);
            // A failure of another call, such as a second incoming call refused as busy, leaves the
            // current call as it is, and no listener is told. With no current session the field
            // access throws, and the catch below logs it.
            if (mCurrentCallSession.mId != callId) {
                DebugLog.e(TAG, "mCurrentCallSession.mId != callId, this is bug");
                return;
            }
            stopCallStatisticUpdateTask();

            // Bluetooth SCO audio is turned off when the call fails, so audio routing does not
            // stay on the headset link.
            if (mAudioManager.isBluetoothScoOn()) {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }

            mState = 4;
            mLastErrorCode = errorCode;
            mLastExtraCode = extraCode;
            // Screen-share state is reset without a listener event. Listeners learn of it through
            // onCallFailed.
            mScreenShare.set(false);

            //清除inviteMap
            mInviteItemMap.clear();

            final CallSession callSession = mCurrentCallSession;
            // Fetches the final native data for the failed call before the session is dropped.
            // convertCall ignores a null result.
            TalkData talkData = LogicInterface.getCallData(callId);
            convertCall(talkData, mCurrentCallSession, true);
            // Listeners get the captured session object. It is posted before the field is cleared,
            // so the session is still current for listeners called directly.
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onCallFailed(callSession, errorCode, extraCode);
                }
            });
            // Clearing the session makes isBusy false again, so the next call or incoming call is
            // accepted.
            mCurrentCallSession = null;
            mMuteByHim = false;
            // Recomputes the combined foreground flag with the call screen counted as gone.
            setCallActivityForeground(false);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnCallFailed " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCallFailed");
    }


    /**
     * Called when a call is finished.
     */
    @Override
    public void OnCallFinish(int callId, final int errorCode, final int extraCode, int protocal) {
        try {
            PerformanceTrack.startTrack("OnCallFinish");
            DebugLog.i(TAG, "OnCallFinish callid: " + callId + " errorCode: " + errorCode + " exCode:" + extraCode);
            // Ids below 1 and ids of other calls are ignored. With no current session the field
            // access throws, and the catch logs it.
            if (callId < 1 || mCurrentCallSession.mId != callId) {
                DebugLog.e(TAG, "mCurrentCallSession callId change");
                return;
            }

            String oldIp = mIpAddress;

            mIpAddress = JavaInterface.getInstance().getIp();     //更新ip地址
            int finalErrorCode = errorCode;
            // If the call was established and the device IP differs from the one saved then,
            // listeners get 201 instead of the native error code. The saved IP is also cleared. A
            // call that never reached established keeps the native error code.
            if (isTalking() && !oldIp.equals(mIpAddress)) {
                finalErrorCode = 201;
                mIpAddress = "";
            }

            // isTalking above reads mState while it is still 3. The state becomes 4 only further
            // down, so this order decides whether 201 can be reported.
            stopCallStatisticUpdateTask();

            if (mAudioManager.isBluetoothScoOn()) {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }

            mState = 4;

            //清除inviteMap
            mInviteItemMap.clear();
            mScreenShare.set(false);
            final CallSession callSession = mCurrentCallSession;
            TalkData talkData = LogicInterface.getCallData(callId);
            convertCall(talkData, mCurrentCallSession, true);
            // Copied to a final local so the anonymous listener callback can capture the chosen
            // code.
            final int reportedErrorCode = finalErrorCode;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onCallFinished(callSession, reportedErrorCode, extraCode);
                }
            });
            mCurrentCallSession = null;
            mMuteByHim = false;

            setCallActivityForeground(false);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnCallFinish " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCallFinish");
    }

    @Override
    public void OnConnecting(TalkData talkData) {
        try {
            DebugLog.i(TAG, "OnConnecting " + talkData.m_strRemoteDisplayName);
            // convertMedia is false, so the audio and video flags that call() set from the request
            // are kept while the call connects.
            mState = 1;
            convertCall(talkData, mCurrentCallSession, false);
            final CallSession callSession = mCurrentCallSession;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConnecting(callSession);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnConnecting " + e.getLocalizedMessage());
        }
    }

    @Override
    public void OnRingBack(TalkData talkData) {
        try {
            DebugLog.i(TAG, "OnRingBack " + talkData.m_strRemoteDisplayName);
            // State 2 marks ringback. As in OnConnecting, the media flags from the request are
            // left alone.
            mState = 2;
            convertCall(talkData, mCurrentCallSession, false);
            final CallSession callSession = mCurrentCallSession;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onRingback(callSession);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnRingBack " + e.getLocalizedMessage());
        }
    }

    @Override
    public void OnIncomingCall(TalkData talkData) {
        try {
            PerformanceTrack.startTrack("OnIncomingCall");
            DebugLog.i(TAG, "OnIncomingCall displayCloudName:" + talkData.m_strRemoteDisplayName +
                    " userName:" + talkData.m_strRemoteUserName + " id:" + talkData.m_iCallID);
            // A second caller is refused by its own id while the current call, its state and its
            // session stay untouched.
            if (isBusy()) {
                DebugLog.e(TAG, "OnIncomingCall current busy!! from " + talkData.m_strRemoteDisplayName);
                refuseSecondIncomingCall(talkData.m_iCallID);
            } else {
                // The session is created before convertCall so there is a target to fill. The
                // media flags are left for later, when native reports them.
                mState = 5;
                mCurrentCallSession = new CallSession();
                mCurrentCallSession.isIncoming = true;
                convertCall(talkData, mCurrentCallSession, false);
                // Meeting info is loaded now, so listeners can tell a meeting invitation from a
                // plain call.
                mCurrentCallSession.updateMeetingSession();
                final CallSession callSession = mCurrentCallSession;
                postToMainThread(new Function() {
                    @Override
                    public void doSomething(CallListener lsnr) {
                        lsnr.onIncomingCall(callSession);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnIncomingCall " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnIncomingCall");
    }

    @Override
    public void OnScreenShareReceived(int callId) {
        try {
            PerformanceTrack.startTrack("OnScreenShareReceived");
            DebugLog.i(TAG, "OnScreenShareReceived " + callId);
            // Sets the shared flag before posting. Each listener reads the flag when its callback
            // runs.
            mScreenShare.set(true);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onScreenShare(mScreenShare.get());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnScreenShareReceived " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareReceived");
    }

    @Override
    public void OnScreenShareStop(int callId) {
        try {
            PerformanceTrack.startTrack("OnScreenShareStop");
            DebugLog.i(TAG, "OnScreenShareStop " + callId);
            mScreenShare.set(false);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onScreenShare(mScreenShare.get());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnScreenShareStop " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareStop");
    }

    @Override
    public void OnScreenShareReset(int callId) {
        try {
            PerformanceTrack.startTrack("OnScreenShareReset");
            DebugLog.i(TAG, "OnScreenShareReset " + callId);
            // A reset only notifies listeners. The mScreenShare flag is left as it is.
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onScreenShareReset();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnScreenShareReset " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareReset");
    }

    @Override
    public void OnVideoSizeChanged(int callId, final int videoType, final double ratio) {
        try {
            PerformanceTrack.startTrack("OnVideoSizeChanged");
            DebugLog.i(TAG, "OnVideoSizeChanged type:" + videoType + " ratio:" + ratio);
            // Events with a ratio within 0.0001 of the cached one, or a ratio below 0.0001, are
            // dropped. For example, with the default 1.778 cached, a report of 1.333 is stored and
            // posted, while 0 or 1.778 is ignored.
            if (Math.abs(getVideoRatio(videoType) - ratio) < 0.0001 || ratio < 0.0001) {
                DebugLog.i(TAG, "videoSize not changed");
                return;
            }
            mVideoRatioCache.put(videoType, (float) ratio);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onVideoSizeChanged(videoType, ratio);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnVideoSizeChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnVideoSizeChanged");
    }

    @Override
    public void OnMissCall(int callId) {
        try {
            PerformanceTrack.startTrack("OnMissCall");
            DebugLog.i(TAG, "OnMissCall " + callId);
            // Missed calls only mark the call log entry as unread. Call state is not touched.
            CalllogManager.getInstance().simulateUnread(callId);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnMissCall " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnMissCall");
    }

    @Override
    public void OnCallDataChanged(final int callId) {
        DebugLog.i(TAG, "OnCallDataChanged callid : " + callId + " threadid : " + Thread.currentThread().getId());

        PerformanceTrack.startTrack("OnCallDataChanged");

        // Refreshes the session from native. When there is no session, it returns after that
        // without notifying anyone.
        updateSession();
        if (mCurrentCallSession == null) {
            DebugLog.i(TAG, "OnCallDataChanged mCurrentCallSession is null ! ");
            return;
        }
        // The old meeting info is taken before updateMeetingSession, so role and lecturer changes
        // can be detected.
        MeetingSession previousSession = mCurrentCallSession.getMeetingInfo();
        mCurrentCallSession.updateMeetingSession();
        notifyMeetingInfoChanger(mCurrentCallSession, previousSession);
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                DebugLog.e(TAG, lsnr.getClass().getSimpleName() + " - " + callId);
                lsnr.onCallDataChanged(callId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnCallDataChanged");
    }

    @Override
    public void OnConfDescriptUpdate(final int callId) {
        DebugLog.i(TAG, "OnConfDescriptUpdate callid : " + callId + " threadid : " + Thread.currentThread().getId());
        PerformanceTrack.startTrack("OnConfDescriptUpdate");
        // Listeners are notified even when no session exists. Only the meeting info refresh
        // depends on one.
        if (mCurrentCallSession != null) {
            mCurrentCallSession.updateMeetingSession();
        }
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.OnConferenceDescriptUpdate(callId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfDescriptUpdate");
    }

    @Override
    public void OnConfCallIDReplaced(final int newId, final int oldId) {
        DebugLog.i(TAG, "OnConfCallIDReplaced newSession id is " + newId + " threadid : " + Thread.currentThread().getId());
        // The new id is adopted only when the old id is the current call's, so later events that
        // use newId match this session.
        if (mCurrentCallSession != null &&
                oldId == mCurrentCallSession.mId) {
            mCurrentCallSession.mId = newId;

            MeetingSession previousSession = mCurrentCallSession.getMeetingInfo();
            mCurrentCallSession.updateMeetingSession();
            notifyMeetingInfoChanger(mCurrentCallSession, previousSession);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceCallIDReplaced(newId, oldId);
                }
            });
        } else {
            DebugLog.e(TAG, "OnConfCallIDReplaced Session is null");
        }
    }

    /**
     * 会议用户更新通知回调，更新我自己的用户状态
     */
    @Override
    public void OnConfUserUpdate(final int callID, final int confUserUpdateResult) {
        DebugLog.i(TAG, "OnConfUserUpdate threadid : " + Thread.currentThread().getId());
        DebugLog.i(TAG, "OnConfUserUpdate confUserUpdateResult : " + confUserUpdateResult);

        // Events for any other call id are logged and ignored.
        if (mCurrentCallSession != null && callID == mCurrentCallSession.mId) {
            //保存之前的
            MeetingSession meetingSessionBak = mCurrentCallSession.getMeetingInfo();
            // 更新
            mCurrentCallSession.updateMeetingSession();

            //通知修改
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceUserUpdate(callID, confUserUpdateResult);
                }
            });

            // Listeners have already been given onConferenceUserUpdate above. This check only
            // decides whether role and lecturer changes are compared.
            if (mCurrentCallSession.getMeetingInfo() == null) {
                DebugLog.e(TAG, "OnConfUserUpdate mCurrentCallSession.meetingInfo is null");
                return;
            }
            notifyMeetingInfoChanger(mCurrentCallSession, meetingSessionBak);
        } else {
            DebugLog.e(TAG, "OnConfUserUpdate Session is null");
        }
    }

    @Override
    public void OnConfUserConnected(final boolean confUserConnected) {
        DebugLog.i(TAG, "OnConfUserConnected threadid : " + Thread.currentThread().getId());

        if (mCurrentCallSession == null) {
            DebugLog.e(TAG, "OnConfUserConnected Session is null");
            return;
        }

        // 保存之前MeetIngSession
        MeetingSession meetingSessionBak = mCurrentCallSession.getMeetingInfo();

        // 更新
        mCurrentCallSession.updateMeetingSession();

        // 通知修改
        notifyMeetingInfoChanger(mCurrentCallSession, meetingSessionBak);

        // The lock is held while events are posted. Listeners with no Handler therefore run inside
        // it and must not take this lock on another thread.
        mInviteMapLock.lock();
        try {
            if (mCurrentCallSession.getMeetingInfo() == null) {
                DebugLog.e(TAG, "OnConfUserConnected CurrentCallSession.meetingInfo  is null!");
            }


            if (confUserConnected) {
                // On connect, each previously joined member id is read from the conference API and
                // matched against the invite map.
                String[] joinedIds = YMSConferenceAPI.getPreviousJoinedMemberList(mCurrentCallSession.getId());

                for (int i = 0; joinedIds != null && i < joinedIds.length; i++) {
                    String joinedId = joinedIds[i];


                    // The id is filtered with LogicUtils.filterInviteIpIllegalCharacter before the
                    // lookup and before it is passed to listeners.
                    joinedId =   LogicUtils.filterInviteIpIllegalCharacter(joinedId);
                    InviteItem inviteItem = mInviteItemMap.get(joinedId);
                    if (inviteItem == null) {
                        DebugLog.e(TAG, "OnConfUserConnected not in inviteMap : " + joinedId);
                    } else {
                        // 1: 邀请成功
                        inviteItem.state = InviteItem.STATE_INVITE_SUCCESS;
                    }
                    // One event is posted for each joined id, including ids that are not in the
                    // invite map.
                    final String finalJoinedId = joinedId;
                    postToMainThread(new Function() {
                        @Override
                        public void doSomething(CallListener lsnr) {
                            lsnr.onConferenceUserConnected(confUserConnected, finalJoinedId);
                        }
                    });
                }
            } else {
                // On disconnect, only the last joined user from the meeting info is looked at.
                // Without one, nothing is posted.
                if (mCurrentCallSession.getMeetingInfo() != null && !TextUtils.isEmpty(mCurrentCallSession.getMeetingInfo().mLastJoinedUser)) {
                    InviteItem inviteItem = mInviteItemMap.get(mCurrentCallSession.getMeetingInfo().mLastJoinedUser);
                    if (inviteItem == null) {
                        DebugLog.e(TAG, "OnConfUserConnected not in inviteMap : " + mCurrentCallSession.getMeetingInfo().mLastJoinedUser);
                    } else {
                        // An invite that already succeeded stays successful, and only an invite
                        // that is still pending is marked as failed.
                        if ((inviteItem.state == InviteItem.STATE_INVITE_SUCCESS)) {
                            //不做处理
                        } else {
                            // 2: 邀请失败
                            inviteItem.state = InviteItem.STATE_INVITE_FAILED;
                        }
                    }
                    final String lastJoinedUser = mCurrentCallSession.getMeetingInfo().mLastJoinedUser;
                    postToMainThread(new Function() {
                        @Override
                        public void doSomething(CallListener lsnr) {
                            lsnr.onConferenceUserConnected(confUserConnected, lastJoinedUser);
                        }
                    });
                } else {
                    DebugLog.e(TAG, "OnConfUserConnected mLastJoinedUser is null!");
                }
            }
        } finally {
            mInviteMapLock.unlock();
        }
    }

    /**
     * 邀请失败回调，更新邀请Map中的状态
     */
    @Override
    public void OnConfInviteUserFailed(final int confInviteFailedCode, final String confInviteMember) {
        DebugLog.i(TAG, "OnConfInviteUserFailed threadid : " + Thread.currentThread().getId());
        if (mCurrentCallSession == null) {
            DebugLog.e(TAG, "OnConfInviteUserFailed Session is null");
            return;
        }
        if (mCurrentCallSession == null) {
            return;
        }

        mInviteMapLock.lock();
        try {
            // The member string is used as the map key exactly as received, without the filtering
            // applied in OnConfUserConnected.
            InviteItem inviteItem = mInviteItemMap.get(confInviteMember);
            if (inviteItem == null) {
                DebugLog.e(TAG, "OnConfInviteUserFailed not in inviteMap : " + confInviteMember);
            } else {
                // 2: 邀请失败
                inviteItem.state = InviteItem.STATE_INVITE_FAILED;
            }
        } finally {
            mInviteMapLock.unlock();
        }

        // Listeners are notified whether or not the member was in the invite map.
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onConferenceInviteUserFailed(confInviteFailedCode, confInviteMember);
            }
        });

    }

    /**
     * 会议用户禁音失败
     */
    @Override
    public void OnConfAudioMuteFailed(final int callID, final boolean confAudioMuteFailed, final int errorCode, final String userId) {
        DebugLog.i(TAG, "OnConfAudioMuteFailed threadid : " + Thread.currentThread().getId());
        // Meeting info is refreshed and compared before listeners hear of the failure, and only
        // for the current call id.
        if (mCurrentCallSession != null && callID == mCurrentCallSession.mId) {
            //保存之前的
            MeetingSession meetingSessionBak = mCurrentCallSession.getMeetingInfo();
            // 更新
            mCurrentCallSession.updateMeetingSession();
            //通知修改
            notifyMeetingInfoChanger(mCurrentCallSession, meetingSessionBak);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceAudioMuteFailed(callID, confAudioMuteFailed, errorCode, userId);
                }
            });
        } else {
            DebugLog.e(TAG, "OnConfAudioMuteFailed Session is null");
        }
    }

    /**
     * 会议取消加入回调
     */
    @Override
    public void OnConfCancelJoin(final int callID, final int cancelJoinCallId) {
        DebugLog.i(TAG, "OnConfCancelJoin threadid : " + Thread.currentThread().getId());
        // Same pattern as the mute failure: refresh the meeting info, compare it, then post the
        // event. Other call ids are ignored.
        if (mCurrentCallSession != null && callID == mCurrentCallSession.mId) {

            //保存之前的
            MeetingSession meetingSessionBak = mCurrentCallSession.getMeetingInfo();
            // 更新
            mCurrentCallSession.updateMeetingSession();
            //通知修改
            notifyMeetingInfoChanger(mCurrentCallSession, meetingSessionBak);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceCancelJoin(callID, cancelJoinCallId);
                }
            });
        } else {
            DebugLog.e(TAG, "OnConfCancelJoin Session is null");
        }
    }

    /**
     * 删除与会人失败
     */

    @Override
    public void OnConfDeleteFailed(final int callId, final int failedCode, String member) {
        // The member argument is not passed on, and the event is posted even when no session
        // exists.
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.OnConfDeleteFailed(callId, failedCode);
            }
        });
    }

    /**
     * Posts a lecturer change, then a role change, each only when this user's value differs
     * between the earlier and the current meeting info. Returns at once if the session, the
     * earlier or the current meeting info is null.
     */
    private void notifyMeetingInfoChanger(CallSession callSession, MeetingSession previousSession) {
        if (callSession == null || previousSession == null || callSession.getMeetingInfo() == null) return;


        // For example, if the earlier info had mLecturer false and the new info has true,
        // listeners get onConferenceLecturerChange(true). An unchanged value only reaches the log
        // line below.
        if (callSession.getMeetingInfo().mMe != null   && previousSession.mMe.mLecturer != callSession.getMeetingInfo().mMe.mLecturer) {
            DebugLog.i(TAG, "Lecturer change : " + callSession.getMeetingInfo().mMe.mLecturer);
            final boolean currentLectuer = callSession.getMeetingInfo().mMe.mLecturer;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceLecturerChange(currentLectuer);
                }
            });
        } else {
            DebugLog.e(TAG, "notifyMeetingInfoChanger CurrentCallSession.meetingInfo.mMe is null");
        }

        // Checked separately, so one update can post both a lecturer change and a role change, in
        // that order.
        if (callSession.getMeetingInfo().mMe !=null  && previousSession.mMe.mRole != callSession.getMeetingInfo().mMe.mRole) {
            DebugLog.i(TAG, "Role change : " + callSession.getMeetingInfo().mMe.mRole);
            final int role = callSession.getMeetingInfo().mMe.mRole;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceRoleChange(role);
                }
            });
        }
    }


    /**
     * Duplicates are ignored. These listeners are called directly, not through postToMainThread or
     * a Handler.
     */
    public synchronized void registerCameraStateListener(CameraStateListener cameraStateListener) {
        if (!mCameraStateListeners.contains(cameraStateListener)) {
            mCameraStateListeners.add(cameraStateListener);
        }
    }

    public synchronized void unregisterCameraStateListener(CameraStateListener cameraStateListener) {
        mCameraStateListeners.remove(cameraStateListener);
    }

    public boolean isCameraAvailable() {
        return mCameraAvailable;
    }

    @Override
    public void OnCameraStateChanged(int state) {
        try {
            PerformanceTrack.startTrack("OnCameraStateChanged");

            DebugLog.i(TAG, "OnCameraStateChanged " + state);
            // Only CAMERA_STATE_WORK counts as available. Listeners are called on the native
            // callback thread.
            mCameraAvailable = state == CAMERA_STATE_WORK;
            for (CameraStateListener l : mCameraStateListeners) {
                l.onCameraStateChanged(mCameraAvailable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCameraStateChanged");
    }

    @Override
    public void OnRemoteHoldChanged(TalkData talkData) {
        try {
            PerformanceTrack.startTrack("OnRemoteHoldChanged");
            DebugLog.i(TAG, "OnRemoteHoldChanged " + talkData.m_bHold);

            // When m_bApolloConf is set, the hold flag is not applied, so mHoldByHim and the
            // listeners stay unchanged.
            if (talkData.m_bApolloConf) {
                return;
            }
            simulateHold(talkData.m_bHold);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnRemoteHoldChanged");
    }

    @Override
    public void OnFarMuteChanged(TalkData talkData) {
        try {
            PerformanceTrack.startTrack("OnFarMuteChanged");
            DebugLog.i(TAG, "OnFarMuteChanged " + talkData.m_bFarMute);
            // simulateMuteByHim posts only when the far-mute flag actually changes.
            simulateMuteByHim(talkData.m_bFarMute);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnFarMuteChanged");
    }


    /**
     * Lets outside code broadcast onCallUpdateToConference through the same dispatch path as the
     * native events.
     */
    public void notifyCallUpdateToConference() {
        DebugLog.i(TAG, "notifyCallUpdateToConference");
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                if (lsnr != null) {
                    lsnr.onCallUpdateToConference();
                }
            }
        });
    }

    /**
     * Copies native call fields into the session. A null argument is logged and leaves everything
     * unchanged. The call id is also overwritten from the native data.
     */
    private void convertCall(TalkData talkData, CallSession callSession, boolean convertMedia) {
        if (talkData == null) {
            DebugLog.e(TAG, "convertCall TalkData is null!!");
            return;
        }
        if (callSession == null) {
            DebugLog.e(TAG, "convertCall CallSession is null!!");
            return;
        }

        callSession.isDND = talkData.m_bDND;
        callSession.isEncrypt = talkData.m_isCallEncrypt;
        callSession.isHold = talkData.m_bHold;
        callSession.protocol = talkData.m_iProtocol;
        callSession.isMute = talkData.m_bMute;
        callSession.isTalking = talkData.m_isTalking;
        callSession.accountId = talkData.m_iAccountID;
        // Media flags are copied only when convertMedia is true. Connecting, ringback and incoming
        // pass false, so the values set from the request survive until established.
        if (convertMedia) {
            callSession.isAudioTalking = talkData.m_isAudioTalking;
            callSession.isVideoTalking = talkData.m_isVideoTalking;
        }
        callSession.mId = talkData.m_iCallID;
        callSession.remoteDisplayName = talkData.m_strRemoteDisplayName;
        callSession.remoteUserName = talkData.m_strRemoteUserName;
        callSession.state = talkData.m_iCallState;
        // This replaces any hangupByMe value that hangUp set, with the flag native reports.
        callSession.hangupByMe = talkData.m_bShutdownByLocal;

        // supportVideo and audioConfMute are assigned only when native reports true. Once true,
        // they stay true for the life of the session object.
        if (talkData.m_bSupportVideo) {
            callSession.supportVideo = talkData.m_bSupportVideo;
        }

        if (talkData.m_bAudioConfMute) {
            callSession.audioConfMute = talkData.m_bAudioConfMute;
        }
    }

    /*************************************************************/
    /* 私有方法和私有内部类                                            */
    /*************************************************************/
    private void postToMainThread(final Function runnable) {
        // Each event goes to every registered listener in registration order. Null entries are
        // skipped. The listeners and their Handlers are copied under the registration lock, so
        // a listener registered or unregistered meanwhile cannot upset the loop.
        final List<CallListener> lsnrs;
        final Map<CallListener, Handler> handlerMap;
        synchronized (CallManager.this) {
            lsnrs = new ArrayList<>(mLsnrs);
            handlerMap = new HashMap<>(mHandlerMap);
        }
        for (int i = 0; i < lsnrs.size(); i++) {
            final CallListener lsnr = lsnrs.get(i);
            if (lsnr != null) {
                // A listener with a Handler gets a posted Runnable. Exceptions there are caught
                // and logged, so one failing listener does not stop the others.
                if (handlerMap.containsKey(lsnr)) {
                    handlerMap.get(lsnr).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runnable.doSomething(lsnr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                DebugLog.e(TAG, "postToMainThread err : " + String.valueOf(lsnr) + " - " + e.getLocalizedMessage());
                            }
                        }
                    });
                } else {
                    // A listener without a Handler runs now on the caller's thread. An exception
                    // here ends the loop and reaches the caller, which for native callbacks is its
                    // catch block, skipping the steps that follow.
                    runnable.doSomething(lsnr);
                }
            }
        }
    }

    @Override
    public void OnAutoAnswerCall(TalkData talkData) {

    }

    /**
     * Matches the upper bound that setVolumn clamps to.
     */
    public int getMaxVolumn() {
        return 100;
    }

    //添加handler需要的回调类
    public interface Function {
        /**
         * The per-listener action handed to postToMainThread. It is called once per registered
         * listener, with that listener.
         */
        void doSomething(CallListener listener);
    }

    /**
     * onCameraStateChanged arrives on the native callback thread. onCompleteLocalVideoEnable
     * arrives on the main thread after setLocalVideoEnabled.
     */
    public interface CameraStateListener {
        void onCameraStateChanged(boolean available);

        void onCompleteLocalVideoEnable(boolean enable);
    }

    /**
     * onCallStatisticUpdated is called on the statistics thread every 2500 ms, from the second
     * poll of a call onward.
     */
    public interface CallStatisticUpdateListener {
        void onCallStatisticUpdated(CallStatistic callStatistic);

        void onNetworkUnstableChange(boolean unstable);
    }

    /**
     * CallManager Listener
     */
    public interface CallListener {
        /**
         * Every callback is delivered through postToMainThread, on the listener's Handler when it
         * has one and otherwise on the native callback thread, except onHold, which simulateHold
         * calls directly.
         */
        void onConnecting(CallSession callSession);

        void onRingback(CallSession callSession);

        void onIncomingCall(CallSession callSession);

        void onCallFinished(CallSession callSession, int errorCode, int extraCode);

        void onCallEstablished(CallSession callSession);

        void onCallFailed(CallSession callSession, int errorCode, int extraCode);

        void onScreenShare(boolean start);

        void onScreenShareReset();

        void onMuteByHim(boolean mute);

        void onVideoSizeChanged(int type, double ratio);

        void onHold(boolean hold);

        void onCallUpdateToConference();

        void onConferenceRoleChange(int Role);

        void onConferenceLecturerChange(boolean isLecture);

        void onCallDataChanged(int callId);

        void onConferenceUserUpdate(int callID, int confUserUpdateResult);

        void OnConferenceDescriptUpdate(int callId);

        void onConferenceCallIDReplaced(int newId, int oldId);

        void onConferenceUserConnected(boolean confUserConnected, String joinedId);

        void onConferenceInviteUserFailed(int confInviteFailedCode, String confInviteMember);

        void onMediaTypeChange(boolean isVideo);

        void OnAudioEchocancFailed(final int micMode);

        void onConferenceAudioMuteFailed(final int callID, final boolean confAudioMuteFailed, final int errorCode, final String userId);

        void onConferenceCancelJoin(final int callID, final int cancelJoinCallId);

        void OnConfDeleteFailed(final int callId, final int failedCode);
    }

    /**
     * Gives every CallListener callback an empty body so a subclass overrides only the events it
     * needs.
     */
    public static abstract class CallAdapter implements CallListener{

        @Override
        public void onConnecting(CallSession callSession) {

        }

        @Override
        public void onRingback(CallSession callSession) {

        }

        @Override
        public void onIncomingCall(CallSession callSession) {

        }

        @Override
        public void onCallFinished(CallSession callSession, int errorCode, int extraCode) {

        }

        @Override
        public void onCallEstablished(CallSession callSession) {

        }

        @Override
        public void onCallFailed(CallSession callSession, int errorCode, int extraCode) {

        }

        @Override
        public void onScreenShare(boolean start) {

        }

        @Override
        public void onScreenShareReset() {

        }

        @Override
        public void onMuteByHim(boolean mute) {

        }

        @Override
        public void onVideoSizeChanged(int type, double ratio) {

        }

        @Override
        public void onHold(boolean hold) {

        }

        @Override
        public void onCallUpdateToConference() {

        }

        @Override
        public void onConferenceRoleChange(int role) {

        }

        @Override
        public void onConferenceLecturerChange(boolean isLecture) {

        }

        @Override
        public void onCallDataChanged(int callId) {

        }

        @Override
        public void onConferenceUserUpdate(int callID, int confUserUpdateResult) {

        }

        @Override
        public void OnConferenceDescriptUpdate(int callId) {

        }

        @Override
        public void onConferenceCallIDReplaced(int newId, int oldId) {

        }

        @Override
        public void onConferenceUserConnected(boolean confUserConnected, String joinedId) {

        }

        @Override
        public void onConferenceInviteUserFailed(int confInviteFailedCode, String confInviteMember) {

        }

        @Override
        public void onMediaTypeChange(boolean isVideo) {

        }

        @Override
        public void OnAudioEchocancFailed(int micMode) {

        }

        @Override
        public void onConferenceAudioMuteFailed(int callID, boolean confAudioMuteFailed, int errorCode, String userId) {

        }

        @Override
        public void onConferenceCancelJoin(int callID, int cancelJoinCallId) {

        }

        @Override
        public void OnConfDeleteFailed(int callId, int failedCode) {

        }
    }

    /**
     * Polls native statistics on a dedicated thread for one established call and publishes them to
     * the cache, the signal level and the statistic listeners.
     */
    private class CallStatisticUpdateTask implements Runnable {

        private Thread mThread;
        private boolean mExit;
        /**
         * The first statistic of each run is discarded, so the cache and listeners only see
         * figures from the second poll onward.
         */
        private boolean mFirst = true;

        /**
         * Starts at most one thread per task object, even if start is called again.
         */
        public void start() {
            if (mThread == null) {
                mThread = new Thread(this, "CallStatisticUpdateTask");
                mThread.start();
            }
        }

        /**
         * Setting mExit ends the loop after the current pass. The interrupt cuts the 2500 ms sleep
         * short so the thread exits promptly.
         */
        public void stop() {
            if (mThread != null) {
                mExit = true;
                mThread.interrupt();
            }
        }

        @Override
        public void run() {
            DebugLog.i(TAG, "CallStatisticUpdateTask start");
            while (!mExit) {
                // getCallStatistic refreshes the session each time, so while a call runs the
                // current session is updated from native every cycle.
                CallStatistic callStatistic = CallManager.this.getCallStatistic();
                if (callStatistic == null) {
                    DebugLog.e(TAG, " getCallStatistic is null!");
                } else {
                    if (mFirst) {
                        mFirst = false;
                    } else {
                        // The cache and signal level are written before listeners are told, so a
                        // listener that reads getCachedCallStatistic sees the new figures.
                        CallManager.this.mCacheCallStatistic = callStatistic;
                        CallManager.this.mCachedSignalLevel = callStatistic.getSignalLevel();
                        for (CallStatisticUpdateListener lsnr : CallManager.this.mCallStatisticLsnrs) {
                            if (lsnr == null) {
                                continue;
                            }
                            lsnr.onCallStatisticUpdated(callStatistic);
                        }
                    }
                }

                try {
                    // The poll interval is 2500 ms. An interrupt from stop is swallowed, and the
                    // loop condition then ends the thread.
                    Thread.sleep(2500);
                } catch (InterruptedException ignored) {

                }
            }
            // mFirst is set back to true, so a restart of this same task object would again skip
            // its first poll.
            mFirst = true;
            DebugLog.i(TAG, "CallStatisticUpdateTask exit");
        }
    }
}
