/*
 * Wraps a native conference engine and a request/response logic layer behind one lazily created
 * singleton that creates, joins and manages multi-party calls and scheduled meetings. Engine
 * operations go straight to YMSConferenceAPI, most of them bracketed by PerformanceTrack timing.
 * In-call controls such as muting, roles, layout and member lists first look up the current
 * CallSession from CallManager, then send its id through LogicManager and report success through
 * ModelUtil.isSuccess. Schedule data from the engine becomes Meeting objects whose state and
 * joinability are worked out from the clock, and converting a meeting that has not started can arm
 * one delayed main-thread message that later announces the start. Engine events and that timer
 * both reach registered MeetingListener instances through OnYMSMeetingChanged, while the lock,
 * mute, silence and layout values are cached by updateConfGlobal and read back by plain getters.
 */
package com.lanvilio.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.ConferenceHistory;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.data.ConferenceTimeInfo;
import com.lanvilio.common.data.InviteItem;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingMember;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.ServicePropertiesInfo;
import com.lanvilio.utils.PerformanceTrack;
import com.lanvilio.utils.TimeUtils;
import com.lanvilio.vcm.logic.request.IsSupportMeetNowRequest;
import com.lanvilio.vcm.logic.request.IsSupportShceduleRequest;
import com.lanvilio.vcm.logic.response.GetChangeMemberInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfGlobalInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfIDHistoryResponse;
import com.lanvilio.vcm.logic.response.GetConfMsgListResponse;
import com.lanvilio.vcm.logic.response.GetConfShareInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfTimeInfoResponse;
import com.lanvilio.vcm.logic.response.GetDepartByNumberResponse;
import com.lanvilio.vcm.logic.response.GetMeetingResourceInfoResponse;
import com.lanvilio.vcm.logic.response.GetMemberInfoListResponse;
import com.lanvilio.vcm.logic.response.IsSupportMeetNowResponse;
import com.lanvilio.vcm.logic.response.IsSupportShceduleResponse;
import com.lanvilio.vcm.logic.response.JoinConfByConfIDResponse;
import com.lanvilio.vcm.logic.util.LogicManager;
import com.lanvilio.vcm.logic.util.LogicTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nortaDex.ConfRequestJoinData;
import nortaDex.ConfUserData;
import nortaDex.MeetingDescript;
import nortaDex.MeetingSchedule;
import nortaDex.MeetingScheduleInfo;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.YMSConferenceAPI;
import nortaDex.YMSMemberData;
import nortaDex.dataConfCallProperty;

/**
 * Implements the engine's meeting-changed callback so the single instance can receive schedule
 * events and pass them on to its own listeners.
 */
public class YmsConferenceManager implements TalkLogicEvent.YMSMeetingChangedEvent {
    public static final String TAG = "YmsConferenceManager";
    /**
     * Message code for the delayed "meeting reached its start time" message; updateMeetingState
     * removes any pending message with this code before posting a new one, so at most one is
     * queued.
     */
    private static final int MSG_MEETING_START = 200;
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static YmsConferenceManager mInstance;

    /**
     * Layout keys understood by modifyConferenceLayout: Exclusive and SpeechExcitation each select
     * their own argument set, and every other key, including the empty NONE value, takes the
     * default branch.
     */
    public static final String SIP_VIDEO_LAYER_EQUALITY = "Equality";
    public static final String SIP_VIDEO_LAYER_EXCLUSIVE = "Exclusive";
    public static final String SIP_VIDEO_LAYER_SPEECHEXCITATION = "SpeechExcitation";
    public static final String SIP_VIDEO_LAYER_NONE = "";

    /**
     * Copy-on-write, so the dispatch loop in OnYMSMeetingChanged iterates a snapshot; a listener
     * that registers or unregisters during a callback neither disturbs the loop nor causes a
     * ConcurrentModificationException.
     */
    private List<MeetingListener> mMeetingListeners = new CopyOnWriteArrayList<>();
    private YmsConferenceManager() {
        // Java runs every field initializer, including mHandler and mCallManager declared further
        // down, before this body, so the object is fully built when the engine is given it as its
        // meeting listener.
        TalkListenerManager.setYMSMeetingChangeListener(this);
    }

    /**
     * Synchronized so that two threads racing on the first call still build only one instance and
     * register only one engine listener.
     */
    public static synchronized YmsConferenceManager getInstance() {
        if (mInstance == null) {
            mInstance = new YmsConferenceManager();
        }
        return mInstance;
    }

    /**
     * Lock, all-mute and all-silence flags are written only by updateConfGlobal and stay false
     * until its first successful refresh; the atomics make those writes visible to reader threads.
     */
    private AtomicBoolean mConfLock = new AtomicBoolean();
    private AtomicBoolean mConfAllMute = new AtomicBoolean();
    /**
     * Video layout name from the last successful updateConfGlobal; null until then.
     */
    private String mConfLayerType;
    private AtomicBoolean mConfAllSilence = new AtomicBoolean();

    /**
     * The contains check under the lock keeps duplicates out, so each listener receives every
     * event exactly once.
     */
    public synchronized void registerMeetingListener(MeetingListener listener) {
        if (!mMeetingListeners.contains(listener)) {
            mMeetingListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered has no effect.
     */
    public synchronized void unregisterMeetingListener(MeetingListener listener) {
        mMeetingListeners.remove(listener);
    }

    /** 发起多方会议(创建空会议) **/
    public int createConference(String[] inviteMembers, boolean withVideo) {
        // Start and end calls must use the same label so PerformanceTrack can pair them and time
        // the engine call between them.
        PerformanceTrack.startTrack("YMS createConference");
        int callId = YMSConferenceAPI.createConference(inviteMembers, withVideo);
        PerformanceTrack.endTrackWithWarning("YMS createConference");
        return callId;
    }

    /** 由点对点通话升级为多方会议 **/
    public int upgradeTalkToConference(int talkId) {
        // Returns the engine's result as is, with no timing or extra bookkeeping.
        return YMSConferenceAPI.upgradeTalkToConference(talkId);
    }

    /** 参加多方会议 **/
    public int joinConference(
                              String clientIp,
                              String confUri,
                              String proxy,
                              String transport) {
        // Timed like createConference; the returned call id comes straight from the engine.
        PerformanceTrack.startTrack("YMS joinConference");
        int callId = YMSConferenceAPI.joinConference(clientIp, confUri, proxy, transport);
        PerformanceTrack.endTrackWithWarning("YMS joinConference");
        return callId;
    }

    /** 参加多方会议重试接口 **/
    public int rejoinConference(
            String clientIp,
            String confUri,
            String proxy,
            String transport) {
        // Same arguments as joinConference but forwarded without timing.
        return YMSConferenceAPI.rejoinConference(clientIp, confUri, proxy, transport);
    }

    /** 多方会议里邀请成员 **/
    public boolean inviteMember(int confId, String[] inviteMember, boolean withVideo) {
        // The engine invite is sent first, and CallManager is told about the invitees only when
        // the engine reports success, so a failed invite leaves CallManager's list untouched.
        PerformanceTrack.startTrack("YMS inviteMember");
        boolean success = YMSConferenceAPI.inviteMember(confId, inviteMember, withVideo);
        if (success) {
            List<InviteItem> items = new ArrayList<>();
            // Builds one InviteItem per invited number, in order, and hands them to CallManager as
            // a single batch.
            for (String number : inviteMember) {
                InviteItem item = new InviteItem();
                item.number = number;
                items.add(item);
            }
            CallManager.getInstance().inviteContact(items);
        }
        PerformanceTrack.endTrackWithWarning("YMS inviteMember");
        return success;
    }

    /** 会议里邀请IP **/
    public boolean inviteIp(int confId, String address, String prefix, boolean withVideo) {
        PerformanceTrack.startTrack("YMS inviteMember");
        // The engine gets prefix and address joined together while CallManager records the bare
        // address; for prefix "x" and address "y" the engine sees "xy" and the invite list shows
        // "y".
        boolean success = YMSConferenceAPI.inviteMember(confId, new String[]{prefix + address}, withVideo);
        if (success) {
            List<InviteItem> items = new ArrayList<>();
            InviteItem item = new InviteItem();
            item.number = address;
            items.add(item);
            CallManager.getInstance().inviteContact(items);
        }
        PerformanceTrack.endTrackWithWarning("YMS inviteMember");
        return success;
    }

    /** 邀请RTMP **/
    public boolean inviteRtmp(int confId, String displayName, String rtmpPublishURL, boolean withVideo) {
        PerformanceTrack.startTrack("YMS inviteRtmp");
        // Sends a two-element array to the engine, display name first and publish URL second, but
        // records only the display name as the invited number.
        boolean success = YMSConferenceAPI.inviteMember(confId, new String[]{displayName, rtmpPublishURL}, withVideo);
        if (success) {
            List<InviteItem> items = new ArrayList<>();
            InviteItem item = new InviteItem();
            item.number = displayName;
            items.add(item);
            CallManager.getInstance().inviteContact(items);
        }
        PerformanceTrack.endTrackWithWarning("YMS inviteRtmp");
        return success;
    }

    /** 会议里移除成员member_uri **/
    public boolean removeMember(int confId, String member_uri) {
        // Forwarded to the engine unchanged; the URI is whatever form the engine's member list
        // uses.
        return YMSConferenceAPI.removeMember(confId, member_uri);
    }

    /** 禁止用户发言**/
    public boolean disableMemberSpeak(int confId, ConfUserData userData, boolean bDisableSpeak) {
        // Passes the engine's own user record; bDisableSpeak true mutes that member and false lets
        // them speak again.
        return YMSConferenceAPI.disableMemberSpeak(confId, userData, bDisableSpeak);
    }

    /**
     * 拒绝会议请求(已不再使用)
     *
     * @param confId    会议ID
     * @param requestId 请求ID
     * @return true 成功,false 失败
     */
    @Deprecated
    public boolean ignoreJoinConferenceRequest(int confId, int requestId) {
        return YMSConferenceAPI.ignoreJoinConferenceRequest(confId, requestId);
    }

    /**
     * 接收会议请求(已不再使用)
     *
     * @param confId    会议ID
     * @param requestId 请求ID
     * @return true 成功,false 失败
     */
    @Deprecated
    public boolean acceptJoinConferenceRequest(int confId, int requestId) {
        return YMSConferenceAPI.acceptJoinConferenceRequest(confId, requestId);
    }

    /**
     * 查找会议请求
     *
     * @param confId    会议ID
     * @param requestId 请求ID
     * @param retData   存储请求信息数据
     * @return true 成功,false 失败
     */
    public boolean findRequestSession(int confId, int requestId, ConfRequestJoinData retData) {
        // The engine fills retData in place; the return value reports whether the request was
        // found.
        return YMSConferenceAPI.findRequestSession(confId, requestId, retData);
    }

    /**
     * 获取最后进入会议的成员名称
     *
     * @param confId   会议ID
     * @param bDisplay 是否在名称前加入 由该用户加入会议
     */
    public String getConferenceLastJoineUser(int confId, boolean bDisplay) {
        // Forwarded as is; bDisplay controls whether the engine adds its "joined by this user"
        // wording.
        return YMSConferenceAPI.getConferenceLastJoineUser(confId, bDisplay);
    }

    /**
     * 获取最后离开会议的成员名称
     *
     * @param confId   会议ID
     * @param bDisplay 是否在名称前加入 由该用户加入会议
     */
    public String getConferenceLastLeaveUser(int confId, boolean bDisplay) {
        return YMSConferenceAPI.getConferenceLastLeaveUser(confId, bDisplay);
    }

    /**
     * 获取当前会议的成员列表
     *
     * @param confId 会议ID
     * @return 会议成员列表
     */
    public String[] getMemberList(int confId) {
        PerformanceTrack.startTrack("YMS getMemberList");
        // The engine may return null, which is handled below by returning only the current user.
        String[] list = YMSConferenceAPI.getMemberList(confId);
        List<String> confUserList = new ArrayList<>();
        String me = CloudManager.getInstance().getUserName();
        // The current user's name always goes first, so the result has at least one entry even
        // when the engine has no member list.
        confUserList.add(me);
        if (list != null) {
            // 取出 URI 中 @ 前的数字号码
            Pattern pattern = Pattern.compile("^\\S+:(\\d+)@+");
            for (String str : list) {
                Matcher matcher = pattern.matcher(str);
                // find() together with the ^ anchor only matches at the start of the string, so
                // digits that appear later in a URI are ignored.
                if (matcher.find()) {
                    confUserList.add(matcher.group(1));
                }
            }
        }
        PerformanceTrack.endTrackWithWarning("YMS getMemberList");
        return confUserList.toArray(new String[confUserList.size()]);
    }

    /**
     * 获取之前入会人员列表
     *
     * @param confId 会议ID
     * @return 之前入会人员列表
     */
    public String[] getPreviousJoinedMemberList(int confId) {
        PerformanceTrack.startTrack("YMS getPreviousJoinedMemberList");
        String[] members = YMSConferenceAPI.getPreviousJoinedMemberList(confId);
        PerformanceTrack.endTrackWithWarning("YMS getPreviousJoinedMemberList");
        return members;
    }

    /**
     * 音频切视频
     *
     * @param confId 会议ID
     * @return true 成功,false 失败
     */
    public boolean audioToVideo(int confId) {
        // Asks the engine to add video to the conference; the boolean is the engine's own success
        // flag.
        return YMSConferenceAPI.audioToVideo(confId);
    }

    /**
     * 视频切声音
     *
     * @param confId 会议ID
     * @return true 成功,false 失败
     */
    public boolean videoToAudio(int confId) {
        return YMSConferenceAPI.videoToAudio(confId);
    }

    /**
     * 获取会议预约信息列表
     *
     * @return 未过期的预约列表
     */
    public synchronized ArrayList<Meeting> getMeetingScheduleInfoList() {
        // Synchronized because clearing the start-timer flag and arming it again during conversion
        // must not interleave with another list build.
        PerformanceTrack.startTrack("YMS getMeetingScheduleInfoList");
        MeetingScheduleInfo[] data = YMSConferenceAPI.getMeetingScheduleInfoList();
        ArrayList<Meeting> result = new ArrayList<>();
        if (data != null) {
            // Clearing the flag lets the first not-yet-started meeting converted below arm the
            // start timer again, and updateMeetingState drops the old pending message; this only
            // happens when the engine returned data.
            mIsSettingRunnable = false;
            for (MeetingScheduleInfo info : data) {
                // Out-of-date schedules are skipped, so the result can be empty but is never null.
                if (!info.m_bOutOfDate) {
                    result.add(convertMeetingScheduleInfo(info));
                }
            }
        }
        DebugLog.i(TAG, "getMeetingScheduleInfoList size : " + result.size());
        PerformanceTrack.endTrackWithWarning("YMS getMeetingScheduleInfoList");
        return result;
    }

    /**
     * 获取会议基本信息
     *
     * @param meetingId    会议ID
     * @param scheduleId   预约ID
     * @return 会议基本信息
     */
    public Meeting getMeetingDesc(String meetingId, String scheduleId) {
        PerformanceTrack.startTrack("YMS getMeetingDesc");
        // convertMeetingDescription returns null only when the engine has no description, and a
        // blank Meeting is used instead, so this method never returns null.
        Meeting meeting = convertMeetingDescription(YMSConferenceAPI.getMeetingDesc(meetingId, scheduleId));
        if (meeting == null) {
            meeting = new Meeting();
        }
        // The ids from the arguments are always written, so even the blank fallback can be matched
        // back to its schedule.
        meeting.setMeetingId(meetingId);
        meeting.setScheduledId(scheduleId);
        PerformanceTrack.endTrackWithWarning("YMS getMeetingDesc");
        return meeting;
    }

    /**
     * 多方通话是否支持创建会议
     *
     * @return true  支持，false 不支持
     */
    public boolean isSupportMeeting() {
        PerformanceTrack.startTrack("YMS isSupportMeeting");
        IsSupportMeetNowRequest request = new IsSupportMeetNowRequest();
        // These capability queries take an empty parameter; only the response body matters.
        request.setParam("");
        IsSupportMeetNowResponse response = LogicTask.query(request, IsSupportMeetNowResponse.class);
        boolean support = false;
        // Reports false when the query fails or has no body, so callers treat an unknown
        // capability as unsupported.
        if (response != null && response.getBody() != null) {
            support = response.getBody().getBEnableMeetNow();
        }
        DebugLog.d(TAG, "isSupportMeeting = " + support);
        PerformanceTrack.endTrackWithWarning("YMS isSupportMeeting");
        return support;
    }

    /**
     * 多方通话是否支持预约会议
     *
     * @return true  支持，false 不支持
     */
    public boolean isSupportSchedule() {
        PerformanceTrack.startTrack("YMS isSupportSchedule");
        IsSupportShceduleRequest request = new IsSupportShceduleRequest();
        request.setParam("");
        IsSupportShceduleResponse response = LogicTask.query(request, IsSupportShceduleResponse.class);
        boolean support = false;
        // Same fallback as isSupportMeeting: a missing response or body means false.
        if (response != null && response.getBody() != null) {
            support = response.getBody().getBEnableShcedule();
        }
        DebugLog.d(TAG, "isSupportSchedule = " + support);
        PerformanceTrack.endTrackWithWarning("YMS isSupportSchedule");
        return support;
    }

    /**
     * 获取会议的URL
     *
     * @return 会议URL
     */
    public String getMeetingUriInfo() {
        PerformanceTrack.startTrack("YMS getMeetingUriInfo");
        String uri = YMSConferenceAPI.getMeetingUriInfo();
        PerformanceTrack.endTrackWithWarning("YMS getMeetingUriInfo");
        return uri;
    }

    /**
     * 获取指定会议Id的会议预约信息
     *
     * @param strMeetingId  会议ID
     * @param strScheduleId 预约ID
     * @return 会议预约信息
     */
    public Meeting getScheduleInfoById(String strMeetingId, String strScheduleId) {
        PerformanceTrack.startTrack("YMS getScheduleInfoById");
        // A null schedule makes convertMeetingSchedule return null, and the method then returns
        // null without reading a description.
        MeetingSchedule meetingSchedule = YMSConferenceAPI.getScheduleInfoById(strMeetingId, strScheduleId);
        Meeting meeting = convertMeetingSchedule(meetingSchedule);
        if (meeting != null) {
            MeetingDescript description = YMSConferenceAPI.getMeetingDesc(strMeetingId, strScheduleId);
            // A missing description is replaced with an empty one, so title, number and focus URI
            // take its defaults and the join window below uses its default minutes.
            if (description == null) {
                description = new MeetingDescript();
            }
            meeting.setTitle(description.m_strSubject);
            meeting.setNumber(description.m_strNumber);
            meeting.setFoucusUri(description.m_strFocusUri);
            // Engine schedule times are in seconds, so the clock is divided by 1000 before
            // comparing; a start time at or before now counts as ready.
            boolean isReady = (meetingSchedule.m_timeBegin - System.currentTimeMillis() / 1000) <= 0;
            boolean isExpire = System.currentTimeMillis() / 1000 > meetingSchedule.m_timeEnd;
            // State 2 means expired and never joinable; otherwise state 0 means started and state
            // 1 means upcoming.
            if (isExpire) {
                meeting.setState(2);
                meeting.setCanJoin(false);
            } else {
                meeting.setState(isReady ? 0 : 1);
                // Joinable when the whole minutes until start are fewer than the creation window;
                // with a 15-minute window, 600 s ahead gives 10 and true, 900 s gives 15 and
                // false, and 959 s also truncates to 15.
                meeting.setCanJoin((((meetingSchedule.m_timeBegin - System.currentTimeMillis() / 1000) / 60) < description.m_nCreationMinutesBeforeStart));
            }
        }
        PerformanceTrack.endTrackWithWarning("YMS getScheduleInfoById");
        return meeting;
    }

    /**
     * 未读预约个数
     *
     * @return 未读预约个数
     */
    public int getUnreadScheduleCnt() {
        PerformanceTrack.startTrack("YMS getUnreadScheduleCnt");
        int cnt = YMSConferenceAPI.getUnreadScheduleCnt();
        PerformanceTrack.endTrackWithWarning("YMS getUnreadScheduleCnt");
        return cnt;
    }

    /**
     * 设置预约为已读
     *
     * @param strMeetingId  会议ID
     * @param strScheduleId 预约ID
     * @return true  成功，false 失败
     */
    public boolean setMeetingToReaded(String strMeetingId, String strScheduleId) {
        PerformanceTrack.startTrack("YMS setMeetingToReaded");
        // Marks the schedule read in the engine, which should lower the count returned by
        // getUnreadScheduleCnt.
        boolean success = YMSConferenceAPI.setMeetingToReaded(strMeetingId, strScheduleId);
        PerformanceTrack.endTrackWithWarning("YMS setMeetingToReaded");
        return success;
    }

    /**
     * 忽略预约提醒
     *
     * @param strMeetingId  会议ID
     * @param strScheduleId 预约ID
     * @return true  成功，false 失败
     */
    public boolean ignoreThisSchedule(String strMeetingId, String strScheduleId) {
        PerformanceTrack.startTrack("YMS ignoreThisSchedule");
        boolean success = YMSConferenceAPI.ignoreThisSchedule(strMeetingId, strScheduleId);
        PerformanceTrack.endTrackWithWarning("YMS ignoreThisSchedule");
        return success;
    }

    /**
     * 某一日程是否被忽略提醒
     *
     * @param strMeetingId  会议ID
     * @param strScheduleId 预约ID
     * @return true  已忽略，false 未忽略或未找到
     */
    public boolean isIgnoreScheduleRemind(String strMeetingId, String strScheduleId) {
        PerformanceTrack.startTrack("YMS isIgnoreScheduleRemind");
        // Reads the ignore flag from the engine's schedule record; a schedule that cannot be found
        // counts as not ignored.
        MeetingSchedule meetingSchedule = YMSConferenceAPI.getScheduleInfoById(strMeetingId, strScheduleId);
        if (meetingSchedule != null) {
            PerformanceTrack.endTrackWithWarning("YMS isIgnoreScheduleRemind");
            return meetingSchedule.m_bIgnoreShcedule;
        }
        PerformanceTrack.endTrackWithWarning("YMS isIgnoreScheduleRemind");
        return false;
    }

    public List<ConferenceHistory> getConfIDHistory() {
        // Query through the logic layer rather than the native engine.
        GetConfIDHistoryResponse response = LogicManager.getConfIDHistory();

        List<ConferenceHistory> data = new ArrayList<>();
        // Returns an empty list when the response, its body or its list is missing.
        if (response != null && response.getBody() != null && response.getBody().getList() != null) {
            List<GetConfIDHistoryResponse.Body.List> list = response.getBody().getList();
            for (GetConfIDHistoryResponse.Body.List entry : list) {
                // Copies each stored entry into a ConferenceHistory; the server type string
                // becomes the history type.
                ConferenceHistory history = new ConferenceHistory();
                history.setConfId(entry.getStrConfId());
                history.setOpenCamera(entry.getBOpenCamera());
                history.setPassword(entry.getStrPassword());
                history.setServer(entry.getStrServer());
                history.setOpenMic(entry.getBOpenMic());
                history.setType(entry.getStrServerType());
                data.add(history);
            }
        }
        return data;
    }

    public void deleteConfIDHistory(String confId) {
        LogicManager.deleteConfIDHistory(confId);
    }

    public int joinConfByConfID(String confId, String password, String server,
                                String type, boolean openCamera, boolean openMic,
                                String serverSwitch) {
        // All join options, including serverSwitch, are passed through unchanged; the call id
        // comes back in the response body.
        JoinConfByConfIDResponse response = LogicManager.joinConfByConfID(confId, password,
                server, type, openCamera, openMic, serverSwitch);
        int callId = -1;
        // Success needs an exact match on the result type string and a body; anything else leaves
        // the -1 call id.
        if (response != null && "resultType::SUCCESS".equals(response.getResult().getType())
                && response.getBody() != null) {
            DebugLog.d(TAG, "callId = " + response.getBody().getCallID());
            callId = response.getBody().getCallID();
        }
        return callId;
    }

    /**
     * Builds a list entry from an engine schedule summary, turning engine second timestamps into
     * milliseconds, so 120 becomes 120000.
     */
    private Meeting convertMeetingScheduleInfo(MeetingScheduleInfo data) {
        Meeting meeting = new Meeting();
        // The list id joins meeting id and schedule id with no separator, so "m1" and "s2" give
        // "m1s2".
        meeting.setId(data.m_strMeetingId + data.m_strScheduleId);
        meeting.setMeetingId(data.m_strMeetingId);
        meeting.setScheduledId(data.m_strScheduleId);
        meeting.setStartTime(data.m_timeBegin * 1000L);
        meeting.setEndTime(data.m_timeEnd * 1000L);
        meeting.setTitle(data.m_strSubject);
        meeting.setOrganizer(data.m_strOrganizer);
        meeting.setExpire(data.m_bOutOfDate);
        meeting.setNumber(data.m_strNumber);
        meeting.setFoucusUri(data.m_strFocusUri);
        meeting.setAttendePin(data.m_strAttendePin);
        meeting.setPresenterPin(data.m_strPresenterPin);
        meeting.setLastUpdateTime(data.m_timeLastUpdate * 1000L);
        meeting.setReminderMinutesBeforeStart(data.m_nReminderMinutesBeforeStart);
        meeting.setCreationMinutesBeforeStart(data.m_nCreationMinutesBeforeStart);
        meeting.setNew(data.m_bUnread);
        // Run after the times and creation window are copied, because it reads both; for an
        // upcoming meeting it may also arm the start timer.
        updateMeetingState(meeting);
        return meeting;
    }

    /**
     * Works in milliseconds, unlike the second-based check in getScheduleInfoById, and is shared
     * by both converters.
     */
    public void updateMeetingState(Meeting meeting) {
        long startTime = meeting.getStartTime();
        long endTime = meeting.getEndTime();
        long currentTime = System.currentTimeMillis();
        // Integer division makes a start less than one second away count as ready: 500 ms ahead
        // gives 0, which is treated as started.
        boolean isReady = (startTime - currentTime) / 1000 <= 0;
        // Expired only strictly after the end time, so a meeting is still live at its exact end
        // instant.
        boolean isExpire = currentTime > endTime;
        if (isExpire) {
            meeting.setState(2);
            meeting.setCanJoin(false);
        } else {
            // 会议未开始时，在开始时刻发送一次状态变化通知
            if (!isReady && !mIsSettingRunnable) {
                // The delay is rounded down to whole seconds: a start 90500 ms away gives 90 and a
                // 90000 ms delay.
                long delay = (startTime - currentTime) / 1000;
                mIsSettingRunnable = true;
                // Drops any earlier pending start message so only the newly armed meeting is
                // announced.
                mHandler.removeMessages(MSG_MEETING_START);
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                // The ids travel in the message so the handler can report which meeting reached
                // its start time.
                data.putString("MeetingId", meeting.getMeetingId());
                data.putString("ScheduledId", meeting.getScheduledId());
                msg.setData(data);
                msg.what = MSG_MEETING_START;
                mHandler.sendMessageDelayed(msg, 1000 * delay);
            }
            meeting.setState(isReady ? 0 : 1);
            // Same join-window rule as getScheduleInfoById, computed from milliseconds: whole
            // minutes until start must be below the creation window.
            meeting.setCanJoin((((startTime - currentTime) / 1000 / 60) < meeting.getCreationMinutesBeforeStart()));
        }
    }

    /**
     * Produces a sparse Meeting with only ids, times, expiry and ignore flag; getScheduleInfoById
     * fills in title, number and focus URI afterwards.
     */
    private Meeting convertMeetingSchedule(MeetingSchedule data) {
        if (data != null) {
            Meeting meeting = new Meeting();
            meeting.setId(data.m_strMeetingId + data.m_strScheduleId);
            meeting.setMeetingId(data.m_strMeetingId);
            meeting.setScheduledId(data.m_strScheduleId);
            meeting.setStartTime(data.m_timeBegin * 1000L);
            meeting.setEndTime(data.m_timeEnd * 1000L);
            meeting.setExpire(data.m_bOutOfDate);
            meeting.setIgnoreRemind(data.m_bIgnoreShcedule);
            return meeting;
        }
        return null;
    }

    /**
     * Builds a detailed Meeting from an engine description, including members and recurrence
     * fields; returns null only for null input.
     */
    private Meeting convertMeetingDescription(MeetingDescript data) {
        Meeting meeting = null;
        if (data != null) {
            meeting = new Meeting();
            meeting.setHasData(data.m_bHasData);
            meeting.setTitle(data.m_strSubject);
            meeting.setOrganizer(data.m_strOrganizer);
            meeting.setNumber(data.m_strNumber);
            meeting.setFoucusUri(data.m_strFocusUri);
            meeting.setAttendePin(data.m_strAttendePin);
            meeting.setPresenterPin(data.m_strPresenterPin);
            meeting.setLastUpdateTime(data.m_timeLastUpdate * 1000L);
            meeting.setReminderMinutesBeforeStart(data.m_nReminderMinutesBeforeStart);
            meeting.setCreationMinutesBeforeStart(data.m_nCreationMinutesBeforeStart);

            // A member list is always set, left empty when the engine has none.
            ArrayList<MeetingMember> members = new ArrayList<>();
            if (data.m_listMember != null) {
                for (YMSMemberData memberData : data.m_listMember) {
                    MeetingMember member = new MeetingMember();
                    member.setName(memberData.m_strName);
                    member.setRole(memberData.m_strRole);
                    members.add(member);
                }
            }
            meeting.setMemberList(members);

            meeting.setPattern(data.m_ePattern);
            meeting.setDailyType(data.m_iDailyType);
            meeting.setDayOfMonth(data.m_iDayOfMonth);
            meeting.setDayOfWeek(data.m_eDayOfWeek);
            // Each character is one decimal digit, so "135" gives {1, 3, 5}; each must be a digit
            // for Integer.valueOf, and an empty or null string leaves the days unset.
            if (!TextUtils.isEmpty(data.m_listDaysOfWeeks)) {
                char[] daysOfWeeks = data.m_listDaysOfWeeks.toCharArray();
                int[] days = new int[daysOfWeeks.length];
                for (int i = 0; i < daysOfWeeks.length; i++) {
                    days[i] = Integer.valueOf(String.valueOf(daysOfWeeks[i]));
                }
                meeting.setDaysOfWeeks(days);
            }
            meeting.setDayOfWeekIndex(data.m_iDayOfWeekIndex);
            meeting.setInterval(data.m_iInterval);
            meeting.setMonthOfYear(data.m_iMonthOfYear);
            meeting.setRecurrenceRange(data.m_iRecurrenceRange);
            meeting.setHasNoEndDate(data.m_bHasNoEndDate);
            meeting.setOccurrences(data.m_iOccurrences);
            meeting.setRangeStartDate(data.m_strRangeStartDate);
            meeting.setRangeEndDate(data.m_strRangeEndDate);
            meeting.setNote(data.m_strNote);
            // Locations are joined with a full-width comma, so {"A", "B", "C"} becomes "A，B，C";
            // with no locations the address stays unset.
            if (data.m_listLocations != null && data.m_listLocations.length > 0) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < data.m_listLocations.length; i++) {
                    if (i == 0) {
                        sb.append(data.m_listLocations[i]);
                    } else {
                        sb.append("，");
                        sb.append(data.m_listLocations[i]);
                    }
                }
                meeting.setAddress(sb.toString());
            }
            // Computed last because updateMeetingState reads the creation window copied above, and
            // it may arm the start timer.
            updateMeetingState(meeting);
        }
        return meeting;
    }

    /**
     * 获取会议信息
     *
     * @param confId 会议ID
     * @return 会议信息，获取失败时为 null
     */
    public MeetingSession getMeetingSession(int confId) {
        PerformanceTrack.startTrack("YMS getMeetingSession");
        // A null property means the engine has no data for this id, and null is returned to the
        // caller.
        dataConfCallProperty property = YMSConferenceAPI.getConfCallProperty(confId);
        if (property == null) {
            return null;
        }
        MeetingSession ms = new MeetingSession();
        // Fills the new session in place from the engine property.
        convert(property, ms);
        PerformanceTrack.endTrackWithWarning("YMS getMeetingSession");
        return ms;
    }

    /**
     * Copies an engine call property into a MeetingSession; scalar fields are copied, and the two
     * member arrays are shared by plain reference assignment.
     */
    private void convert(dataConfCallProperty property, MeetingSession ms) {
        ms.mLastJoinedUser = property.m_strLastJoinedUser;
        ms.mLastLeaveUser = property.m_strLastLeaveUser;
        ms.mLastJoinedUserId = property.m_strLastJoinedID;
        ms.mLastLeaveUserId = property.m_strLastLeaveID;
        ms.mSubject = property.m_strSubject;
        ms.mNumber = property.m_strNumber;
        ms.mUri = property.m_strUri;
        ms.mMcuUri = property.m_strMcuUri;
        ms.mOrganizerUri = property.m_strOrganizerUri;
        ms.mOrganizer = property.m_strOrganizer;
        ms.mOrganizerStaffId = property.m_strOrganizerUID;
        ms.mInviter = property.m_strInviter;
        ms.mJoinPassword = property.m_strJoinPassword;

        // mMe is always created, so callers never see a null self-record; when the engine gives no
        // self data it keeps its defaults and an error is logged.
        ms.mMe = new MeetingSession.MeetingMember();
        if (property.m_dataMe == null) {
            DebugLog.e(TAG, "dataConfCallProperty.m_dataMe is null!");
        } else {
            ms.mMe.mRole = property.m_dataMe.m_iRoleUser;
            ms.mMe.mJoinState = property.m_dataMe.m_iStaJoin;
            ms.mMe.mName = property.m_dataMe.m_strName;
            ms.mMe.mUri = property.m_dataMe.m_strUri;
            ms.mMe.mId = property.m_dataMe.m_strId;
            ms.mMe.mAudioId = property.m_dataMe.m_nAudioId;
            ms.mMe.mAudioMute = property.m_dataMe.m_bAudioMute;
            ms.mMe.mRequestSpeak = property.m_dataMe.m_bRequestSpeak;
            ms.mMe.mMuteByServer = property.m_dataMe.m_bMuteByServer;
            ms.mMe.mLecturer = property.m_dataMe.m_bLecturer;
            ms.mMe.mMuteSpeakerByServer = property.m_dataMe.m_bMuteSpeakerByServer;
            ms.mMe.mStaffId = property.m_dataMe.m_strUserUID;
        }

        // Assigned directly, so the session holds the same array objects the property holds.
        ms.mInviteMemberList = property.m_listInviteMember;
        ms.mListMember = property.m_listMember;
        ms.mConferencePattern = property.m_iConferencePattern;
        if (property.m_listRequstJoin != null) {
            // The join-request array matches the source length, and a null source entry leaves a
            // null slot at the same index so positions stay aligned; when the source list is null
            // the field is not set.
            ms.mRequstJoinList = new MeetingSession.RequestJoinUser[property.m_listRequstJoin.length];
            int index = 0;
            for (ConfRequestJoinData data : property.m_listRequstJoin) {
                if (data != null) {
                    MeetingSession.RequestJoinUser user = new MeetingSession.RequestJoinUser();
                    user.mSessionId = data.m_nSessionId;
                    user.mUserName = data.m_strUserName;
                    ms.mRequstJoinList[index] = user;
                }
                index++;
            }
        }
    }

    /**
     * Set by updateMeetingState when it arms the start timer and cleared by the handler and by
     * getMeetingScheduleInfoList; while set, no further timer is armed.
     */
    private boolean mIsSettingRunnable = false;
    /**
     * Bound to the main looper, so the start notification always reaches listeners on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Cleared before dispatching so that a listener reloading schedules in response can
            // arm the next meeting's timer.
            mIsSettingRunnable = false;
            Bundle data = msg.getData();
            // Sends the timer event down the same path as engine events, as
            // MSG_MEETING_START_CHANGE with the bundled ids.
            OnYMSMeetingChanged(MeetingListener.MSG_MEETING_START_CHANGE, data.getString("MeetingId"), data.getString("ScheduledId"));
            return true;
        }
    });
    /**
     * Captured once when the singleton is built; every in-call method below reads the cached
     * session through it.
     */
    private CallManager mCallManager = CallManager.getInstance();

    @Override
    public void OnYMSMeetingChanged(String msgID, String meetID, String scheduleID) {
        DebugLog.i(TAG, "OnYMSMeetingChanged msgID = " + msgID + " meetID = " + meetID + " scheduleID = " + scheduleID);
        for (MeetingListener listener : mMeetingListeners) {
            listener.onYMSMeetingChanged(msgID, meetID, scheduleID);
        }
    }

    public int finishConference(int callId) {
        DebugLog.i(TAG, "finishConference : " + callId);
        PerformanceTrack.startTrack("YMS finishConference");
        // Returns the engine's status code as is.
        int code = YMSConferenceAPI.finishConference(callId);
        PerformanceTrack.endTrackWithWarning("YMS finishConference");
        return code;
    }

    public List<MeetMember> getMeetingMemberList() {
        // Every in-call control keys off the cached session's id, so these methods only work while
        // CallManager holds a session.
        CallSession callSession = mCallManager.getCacheSession();

        List<MeetMember> membersList = new ArrayList<>();
        // Without a session an empty list is returned and no request is sent.
        if (callSession == null) {
            DebugLog.e(TAG, "getMeetingMemberList CallSession is null");
            return membersList;
        }
        GetMemberInfoListResponse response = LogicManager.getMemberInfoList(callSession.getId());

        if (ModelUtil.isSuccess(response) && response.getBody() != null && response.getBody().getMemberInfoList() != null) {
            List<GetMemberInfoListResponse.Body.MemberInfoList> lists = response.getBody().getMemberInfoList();
            for (GetMemberInfoListResponse.Body.MemberInfoList memberInfo : lists) {
                MeetMember member = ModelUtil.convertMeetingMember(memberInfo);
                // Members whose join state is CJS_DISCONNECTED are left out, as are entries that
                // ModelUtil cannot convert.
                if (member != null && !"CJS_DISCONNECTED".equals(member.staJoin)) {
                    membersList.add(member);
                }
            }
        }
        return membersList;
    }

    /**
     * Returns the first member whose id equals userId, whatever its join state, or null when there
     * is no session, the query fails or nobody matches.
     */
    public MeetMember getMeetingMember(String userId) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "getMeetingMember CallSession is null");
            return null;
        }
        GetMemberInfoListResponse response = LogicManager.getMemberInfoList(callSession.getId());

        if (ModelUtil.isSuccess(response) && response.getBody() != null && response.getBody().getMemberInfoList() != null) {
            List<GetMemberInfoListResponse.Body.MemberInfoList> lists = response.getBody().getMemberInfoList();
            for (GetMemberInfoListResponse.Body.MemberInfoList memberInfo : lists) {
                MeetMember member = ModelUtil.convertMeetingMember(memberInfo);
                if (member != null && TextUtils.equals(userId, member.id)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Grants or refuses the speak requests of all listed users in one request; false without a
     * session.
     */
    public boolean allowSpeakerRequest(ArrayList<String> userId, boolean allow) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "getMeetingMemberList CallSession is null");
            return false;
        }

        return ModelUtil.isSuccess(LogicManager.allowSpeak(callSession.getId(), allow, userId));
    }

    public boolean allowSpeakerRequest(String userId, boolean allow) {
        // An empty id returns false before any session lookup or request.
        if (TextUtils.isEmpty(userId)) {
            DebugLog.e(TAG, "allowSpeakerRequest userId is null");
            return false;
        }

        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);

        return allowSpeakerRequest(userIds, allow);
    }

    /**
     * Uses the given call id directly rather than the cached session.
     */
    public boolean cancelInvite(int callId) {
        return ModelUtil.isSuccess(LogicManager.cancelInvite(callId));
    }

    // disableSpeak 为 true 时禁言
    public boolean disableMemberSpeaker(String userId, boolean disableSpeak) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);

        return disableMemberSpeaker(userIds, disableSpeak);
    }

    /**
     * Batch form used by the single-id overload; disableSpeak true mutes the listed users and
     * false lets them speak.
     */
    public boolean disableMemberSpeaker(ArrayList<String> userIds, boolean disableSpeak) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "disableMemberSpeaker CallSession is null");
            return false;
        }

        DebugLog.e(TAG, "disableMemberSpeaker");

        return ModelUtil.isSuccess(LogicManager.disableMemberSpeaker(callSession.getId(), userIds, disableSpeak));
    }

    /**
     * Same session check and CJS_DISCONNECTED filter as getMeetingMemberList, but uses the
     * change-info query.
     */
    public List<MeetMember> getChangeMemberInfo() {
        CallSession callSession = mCallManager.getCacheSession();

        List<MeetMember> membersList = new ArrayList<>();
        if (callSession == null) {
            DebugLog.e(TAG, "getMeetingMemberList CallSession is null");
            return membersList;
        }

        DebugLog.e(TAG, "getChangeMemberInfo");

        GetChangeMemberInfoResponse response = LogicManager.getChangeMemberInfo(callSession.getId());

        if (ModelUtil.isSuccess(response) && response.getBody() != null && response.getBody().getMemberInfoList() != null) {
            List<GetChangeMemberInfoResponse.Body.MemberInfoList> lists = response.getBody().getMemberInfoList();
            for (GetChangeMemberInfoResponse.Body.MemberInfoList memberInfo : lists) {
                MeetMember member = ModelUtil.convertMeetingMember(memberInfo);
                if (member != null && !"CJS_DISCONNECTED".equals(member.staJoin)) {
                    membersList.add(member);
                }
            }
        }
        return membersList;
    }

    public List<ConferenceMessage> getConferenceMsgList(int msgIndex) {
        CallSession callSession = mCallManager.getCacheSession();

        List<ConferenceMessage> msgList = new ArrayList<>();
        if (callSession == null) {
            DebugLog.e(TAG, "getMeetingMemberList CallSession is null");
            return msgList;
        }

        DebugLog.e(TAG, "getConferenceMsgList");

        // msgIndex is passed through unchanged to choose where the message list starts.
        GetConfMsgListResponse response = LogicManager.getConfMsgList(callSession.getId(), msgIndex);

        String lastTime = "";
        if (ModelUtil.isSuccess(response) && response.getBody() != null) {
            if (response.getBody().getConfMsgList() != null && response.getBody().getConfMsgList().size() > 0) {
                List<GetConfMsgListResponse.Body.ConfMsgList> lists = response.getBody().getConfMsgList();

                for (GetConfMsgListResponse.Body.ConfMsgList confMsg : lists) {
                    ConferenceMessage msg = ModelUtil.convertConferenceMessage(confMsg);
                    if (msg == null) {
                        // Entries that cannot be converted are skipped and do not change the last
                        // header time.
                        continue;
                    }
                    // 同一时间的连续消息只在第一条显示时间头
                    if (TimeUtils.getDateAndTime(msg.getBornTime()).equals(lastTime)) {
                        msg.setHeaderTime(false);
                    } else {
                        msg.setHeaderTime(true);
                        lastTime = TimeUtils.getDateAndTime(msg.getBornTime());
                    }
                    msgList.add(msg);
                }
            }
        }
        return msgList;
    }

    public List<String> getDepartByNumber(String deptNo) {
        // Empty input and a failed query both give a new empty list; on success the body's list is
        // returned as is.
        if (TextUtils.isEmpty(deptNo)) {

            return new ArrayList<>();
        }
        DebugLog.e(TAG, "getDepartByNumber");

        GetDepartByNumberResponse response = LogicManager.getDepartByNumber(deptNo);
        if (!ModelUtil.isSuccess(response) || response.getBody() == null) {
            return new ArrayList<>();
        }
        return response.getBody().getDepartments();
    }

    /**
     * Sends the lock change only; the cached mConfLock is not touched here and changes only after
     * the next updateConfGlobal.
     */
    public boolean lockConference(boolean lock) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "lockConference CallSession is null");
            return false;
        }

        DebugLog.e(TAG, "lockConference callid :" + callSession.getId() + " " + lock);
        return ModelUtil.isSuccess(LogicManager.lockConference(callSession.getId(), lock));
    }

    /**
     * Silences or unsilences the listed users in one request; false when there is no cached
     * session.
     */
    public boolean memberSilence(ArrayList<String> userIds, boolean silence) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "memberSilence CallSession is null");
            return false;
        }
        DebugLog.e(TAG, "memberSilence");

        return ModelUtil.isSuccess(LogicManager.memberSilence(callSession.getId(), userIds, silence));
    }

    /**
     * The role string is passed through unchanged; an empty id returns false without a request.
     */
    public boolean modifyConfRole(String userId, String userRole) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(userId);

        return modifyConfRole(ids, userRole);
    }

    public boolean modifyConfRole(ArrayList<String> userIds, String userRole) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "modifyConfRole CallSession is null");
            return false;
        }
        DebugLog.e(TAG, "modifyConfRole");

        return ModelUtil.isSuccess(LogicManager.modifyConfRole(callSession.getId(), userIds, userRole));
    }

    public boolean muteMemberVideo(String userId, boolean muteVideo) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);

        return muteMemberVideo(userIds, muteVideo);
    }

    /**
     * Batch form; muteVideo true turns the listed users' video off and false turns it back on.
     */
    public boolean muteMemberVideo(ArrayList<String> userIds, boolean muteVideo) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "muteMemberVideo CallSession is null");
            return false;
        }
        DebugLog.e(TAG, "muteMemberVideo");

        return ModelUtil.isSuccess(LogicManager.muteMemberVideo(callSession.getId(), userIds, muteVideo));
    }

    public boolean removeConfMember(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);
        return removeConfMember(userIds);
    }

    /**
     * Removes all listed users in one request; single-id callers go through the overload above.
     */
    public boolean removeConfMember(ArrayList<String> userIds) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "removeConfMember CallSession is null");
            return false;
        }
        DebugLog.e(TAG, "removeConfMember");

        return ModelUtil.isSuccess(LogicManager.removeConfMember(callSession.getId(), userIds));
    }

    // lecturer 为 true 时设为讲师
    public boolean setMemberLecturer(String userId, boolean lecturer) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);

        return setMemberLecturer(userIds, lecturer);
    }

    /**
     * Batch form; lecturer true makes the listed users lecturers and false removes that role.
     */
    public boolean setMemberLecturer(ArrayList<String> userIds, boolean lecturer) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "setMemberLecturer CallSession is null");
            return false;
        }
        DebugLog.e(TAG, "setMemberLecturer");

        return ModelUtil.isSuccess(LogicManager.setMemberLecturer(callSession.getId(), userIds, lecturer));
    }

    /**
     * Returns null when there is no session, the query fails, or the response has no time info;
     * otherwise copies the booked start and end, the has-time flag and the actual start time.
     */
    public ConferenceTimeInfo getConferenceTimeInfo() {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "getConferenceTimeInfo CallSession is null");
            return null;
        }
        DebugLog.e(TAG, "setMemberLecturer");

        GetConfTimeInfoResponse response = LogicManager.getConfTimeInfo(callSession.getId());
        // Built before the check but returned only on success.
        ConferenceTimeInfo conferenceTimeInfo = new ConferenceTimeInfo();
        if (ModelUtil.isSuccess(response) && response.getBody() != null && response.getBody().getConfTimeInfo() != null) {
            DebugLog.d(TAG, "[begin time:" + response.getBody().getConfTimeInfo().getBookStartTime() + "]");
            DebugLog.d(TAG, "[end time:" + response.getBody().getConfTimeInfo().getBookEndTime() + "]");
            conferenceTimeInfo.setBookEndTime(response.getBody().getConfTimeInfo().getBookEndTime());
            conferenceTimeInfo.setBookStartTime(response.getBody().getConfTimeInfo().getBookStartTime());
            conferenceTimeInfo.setHasTime(response.getBody().getConfTimeInfo().getBHasTime());
            conferenceTimeInfo.setStartTime(response.getBody().getConfTimeInfo().getStartTime());
        } else {
            return null;
        }
        return conferenceTimeInfo;
    }

    public ServicePropertiesInfo getServicePropertiesInfo(int callId) {
        // Always returns an object; resource info and the RTMP share URL come from two separate
        // queries, and each one fills its part only when it succeeds.
        ServicePropertiesInfo servicePropertiesInfo = new ServicePropertiesInfo();

        GetMeetingResourceInfoResponse response = LogicManager.getMeetingResourceInfo();
        if (ModelUtil.isSuccess(response)) {
            ServicePropertiesInfo.covert(response, servicePropertiesInfo);
        }

        GetConfShareInfoResponse shareInfoResponse = LogicManager.getConfRTMPInfo(callId);
        if (ModelUtil.isSuccess(shareInfoResponse) && shareInfoResponse.getBody() != null && shareInfoResponse.getBody().getShareInfo() != null
                && shareInfoResponse.getBody().getShareInfo().getListRTMP() != null) {
            List<GetConfShareInfoResponse.Body.ShareInfo.ListRTMP> list = shareInfoResponse.getBody().getShareInfo().getListRTMP();
            // Goes through every RTMP entry, and the last non-empty web share URL wins: entries
            // "", "u1", "u2" leave "u2".
            for (GetConfShareInfoResponse.Body.ShareInfo.ListRTMP rtmp : list) {
                if (rtmp != null) {
                    if (!TextUtils.isEmpty(rtmp.getStrWebShareUrl())) {
                        servicePropertiesInfo.setMeetingRtmpUrl(rtmp.getStrWebShareUrl());
                    }
                }
            }
        }
        return servicePropertiesInfo;
    }

    /**
     * Asks the logic layer to turn the cached session into a conference with the given numbers;
     * false without a session.
     */
    public boolean upgradeToConf(ArrayList<String> numbers, boolean isOpenCamera) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "upgradeToConf CallSession is null");
            return false;
        }
        DebugLog.e(TAG, "upgradeToConf");

        return ModelUtil.isSuccess(LogicManager.upgradeToConf(callSession.getId(), isOpenCamera, numbers));
    }

    /**
     * Package-private refresh of the cached conference flags; when there is no session or the
     * query fails, the previous values are kept.
     */
    void updateConfGlobal() {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "updateConfGlobal CallSession is null");
            return;
        }
        GetConfGlobalInfoResponse response = LogicManager.getConfGlobalInfo(callSession.getId());
        if (ModelUtil.isSuccess(response) && response.getBody() != null && response.getBody().getConfGlobalInfo() != null) {
            mConfLock.set(response.getBody().getConfGlobalInfo().getBConferenceLocked());
            mConfAllMute.set(response.getBody().getConfGlobalInfo().getBMemberAllMute());
            // Stored as a plain field, unlike the atomic flags around it.
            mConfLayerType = response.getBody().getConfGlobalInfo().getStrVideoLayout();
            mConfAllSilence.set(response.getBody().getConfGlobalInfo().getBMemberAllSilence());
            DebugLog.i(TAG, "updateConfGlobal lock " + mConfLock.get() + ",allMute " + mConfAllMute.get() + ",allSilence " + mConfAllSilence.get());
        }
    }

    public boolean modifyConferenceLayout(String placeKey, String userId) {
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession == null) {
            DebugLog.e(TAG, "modifyConferenceLayout CallSession is null");
            return false;
        }
        // Exclusive sends -1 with the target user, SpeechExcitation sends 0 with no user, and any
        // other key, Equality and the empty value included, sends -1 with no user.
        if (ModelUtil.isSuccess(SIP_VIDEO_LAYER_EXCLUSIVE.equals(placeKey)
                ? LogicManager.modifyConferenceLayout(callSession.getId(), -1, placeKey, userId, false)
                : SIP_VIDEO_LAYER_SPEECHEXCITATION.equals(placeKey)
                ? LogicManager.modifyConferenceLayout(callSession.getId(), 0, placeKey, "", false)
                : LogicManager.modifyConferenceLayout(callSession.getId(), -1, placeKey, "", false))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value from the last successful updateConfGlobal, not a fresh server query.
     */
    public boolean getConfLock() {
        return mConfLock.get();
    }

    public boolean getConfAllMute() {
        return mConfAllMute.get();
    }

    public String getConfLayerType() {
        return mConfLayerType;
    }

    public boolean getConfAllSilence() {
        return mConfAllSilence.get();
    }

    /**
     * Base class for subscribers; the constants are the msgID values passed to
     * onYMSMeetingChanged.
     */
    public static abstract class MeetingListener {
        public static final String MSG_MEETING_LIST_UPDATE = "MM_LIST_UPDATE";                              // 会议列表更新
        public static final String MSG_MEETING_SCHEDULE_UPDATE = "MM_SCHEDULE_UPDATE";                      // 有日程更新
        public static final String MSG_MEETING_START_CHANGE = "MM_START_CHANGE";                            // 会议到达开始时间
        public static final String MSG_MEETING_DETAIL_UPDATE = "MM_DESCRIPT_UPDATE";                        // 会议详情数据回调
        public static final String MSG_MEETING_START_NOTIFY = "MM_DUE_NOTIFY";                              // 可入会消息提醒回调
        public static final String MSG_MEETING_END_NOTIFY = "MM_SCHEDULE_OUT_OF_DATA";                     // 会议过期消息提醒回调
        public static final String MSG_MEETING_DELETE = "MM_MEETING_REMOVEED";                              // 会议删除
        public static final String MSG_SERVICE_REOUSRCE_UPDATE = "MM_SERVICE_REOUSRCE_UPDATE";              // 会议资源更新

        /**
         * Runs on the engine's callback thread for engine events and on the main thread for
         * MSG_MEETING_START_CHANGE from the start timer.
         */
        public abstract void onYMSMeetingChanged(String msgID, String meetID, String scheduleID);
    }

}
