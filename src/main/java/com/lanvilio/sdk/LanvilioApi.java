/*
 * Exposes one facade over the calling, account, contact, meeting and call-log managers, where most
 * methods forward straight to a singleton manager or to CallUtils. init stores the application,
 * clears the external lanvilio folder once (recorded in default shared preferences), creates the
 * handler on the calling thread and starts native initialization on an AsyncTask. When native init
 * reports it has finished, the instance registers itself with the settings, call, conference and
 * call-log managers. From then on it fans their callbacks out to the listener lists that clients
 * fill through the add/remove methods.
 */
package com.lanvilio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanvilio.base.util.FileUtils;
import com.lanvilio.callscreen.CallUtils;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.TalkConfigure;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.data.TalkResource;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CalllogManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.H323Profile;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SearchExtParams;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.utils.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.dataOrgTreeNode;

public class LanvilioApi extends YmsConferenceManager.MeetingListener implements SettingsManager.AccountStateListener, NativeInit.NativeInitListener, LanvilioInterface, CalllogManager.CalllogListener{


    private final static String TAG = "LanvilioApi";

    /**
     * Preference key whose mere presence marks the one-time folder wipe as done; its stored value
     * is never read.
     */
    private final static String KEY_SDCARD_IS_CLEARED = "KEY_SDCARD_IS_CLEARED";

    private static LanvilioApi mInstance;

    /**
     * The listener lists are static but are created by the constructor, so they exist only once
     * instance() has run. Copy-on-write lets callbacks iterate while other threads add or remove
     * listeners.
     */
    private static List<RegistListener> mRegistListeners;

    private static List<ContactListener> mContactListeners;

    private static List<MeetingListener> mMeetingListeners;

    private static List<CalllogListener> mCalllogListeners;

    /**
     * Created in init on the thread that calls it. It is used both as the native init handler and
     * as the thread that meeting callbacks are posted to.
     */
    private Handler mHandler;

    /**
     * Turns every incoming call session into an EVENT_INCOMING talk event with no payload; the
     * session itself is not passed on.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {

        @Override
        public void onIncomingCall(CallSession callSession) {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INCOMING, null);
        }
    };

    private LanvilioApi() {

        mRegistListeners = new CopyOnWriteArrayList<>();
        mContactListeners = new CopyOnWriteArrayList<>();
        mMeetingListeners = new CopyOnWriteArrayList<>();
        mCalllogListeners = new CopyOnWriteArrayList<>();

        NativeInit.registerListener(this);
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * build only one object and register only one native listener.
     */
    public static synchronized LanvilioApi instance() {
        if (mInstance == null) {
            mInstance = new LanvilioApi();
        }

        return mInstance;
    }

    /**
     *
     * @param workdir working directory
     */
    public synchronized void init(Application application, String workdir) {
        // The work dir must be set before init runs, because Constant reads it when that class is
        // first loaded.
        JavaInterface.setWorkDir(workdir);
        init(application);
    }

    public synchronized void init(Application application) {

        // AppWrapper must hold the application first, since the preference checks below read it
        // through AppWrapper.getApp().
        AppWrapper.getInstance().init(application);

        // The no-argument Handler binds to the current thread's looper, so init must be called
        // from a thread that has one, normally the main thread.
        mHandler = new Handler();

        /*
         * 首次运行时删除yealink文件夹
         */
        File lanvilioDir = new File(Environment.getExternalStorageDirectory() + "/lanvilio");
        // The delete runs only when the preference key is absent, so existing data is wiped once.
        // After that the key stays and later launches keep the folder.
        if (!isSdcardDirCleared()) {
            FileUtils.delete(lanvilioDir);
            setSdcardDirCleared();
        }


        if (!lanvilioDir.exists() || !lanvilioDir.isDirectory()) {

            // mkdir creates only the last path segment; a failure is only logged, and
            // initialization still continues.
            if (!lanvilioDir.mkdir()){
                Log.e(TAG, "mkdir lanvilio failed!!");
            }

        }

        // Native startup runs off the calling thread; completion comes back through onInitFinish,
        // which this instance receives because the constructor registered it with NativeInit.
        new AsynInitTask().execute();
    }

    @Override
    public void initTalkConfig(TalkConfigure talkConfigure) {
        TalkManager.getInstance().initCfg(talkConfigure);
    }

    @Override
    public void initTalkResource(TalkResource talkResource) {
        TalkManager.getInstance().initResource(talkResource);
    }

    private boolean isSdcardDirCleared() {
        return PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp()).contains(KEY_SDCARD_IS_CLEARED);
    }

    private void setSdcardDirCleared() {
        PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp()).edit().putBoolean(KEY_SDCARD_IS_CLEARED, true).apply();
    }

    @Override
    public synchronized void addRegistListener(RegistListener listener) {

        // The check and the add run under the instance lock, so the same listener is never stored
        // twice. The remove methods below do nothing if the listener is absent.
        if (!mRegistListeners.contains(listener)) {
            mRegistListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeRegistListener(RegistListener listener) {

        mRegistListeners.remove(listener);
    }

    @Override
    public synchronized void addContactListener(ContactListener listener) {

        if (!mContactListeners.contains(listener)) {
            mContactListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeContactListener(ContactListener listener) {

        mContactListeners.remove(listener);
    }

    @Override
    public synchronized void addMeetingListener(MeetingListener listener) {
        if (!mMeetingListeners.contains(listener)) {
            mMeetingListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeMeetingListener(MeetingListener listener) {
        mMeetingListeners.remove(listener);
    }

    @Override
    public synchronized void addCalllogListener(CalllogListener listener) {
        if (!mCalllogListeners.contains(listener)) {
            mCalllogListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeCalllogListener(CalllogListener listener) {
        mCalllogListeners.remove(listener);
    }

    @Override
    public void registerSip(SipProfile sipProfile) {
        // SIP settings are always read and written at account index 0; getSipProfile uses the same
        // slot.
        SettingsManager.getInstance().setSipProfile(0, sipProfile);
    }

    @Override
    public void registerH323(H323Profile h323Profile) {
        SettingsManager.getInstance().setH323Profile(h323Profile);
    }

    @Override
    public void registerCloudByAccount(String cloudServer, String phone, String passord) {
        // Arguments are reordered for CloudManager, with the server last and a fixed false flag
        // between password and server.
        CloudManager.getInstance().loginByAccount(phone, passord, false, cloudServer);
    }

    @Override
    public void registerCloudByPincode(String cloudServer, String pinCode) {
        CloudManager.getInstance().loginByPinCode(pinCode, cloudServer);
    }

    @Override
    public void registerYms(String account, String password, String server, String proxyServer) {
        LogicInterface.premiseLoginByUserAndPassword(account, password, false, server, proxyServer);
    }

    @Override
    public void unregistCloud() {
        CloudManager.getInstance().loginOut();
    }

    @Override
    public CloudProfile getCloudProfile() {
        return SettingsManager.getInstance().getCloudProfile();
    }

    @Override
    public SipProfile getSipProfile() {
        return SettingsManager.getInstance().getSipProfile(0);
    }

    public int getCloudLoginErrorCode() {
        return CloudManager.getInstance().getCloudErrorCode();
    }

    @Override
    public CallSetting getCallSetting() {
        return SettingsManager.getInstance().getCallSetting();
    }

    public boolean setCallSetting(CallSetting callSetting) {
        return SettingsManager.getInstance().setCallSetting(callSetting);
    }

    @Override
    public H323Profile getH323Profile() {
        return SettingsManager.getInstance().getH323Profile();
    }

    @Override
    public void call(Context context, String number) {
        CallUtils.startCall(context, number, 0);
    }

    @Override
    public void call(Context context, String number, boolean video) {
        CallUtils.startCall(context, number, video, 0);
    }

    @Override
    public void recall(Context context, Calllog calllog, boolean video) {
        CallUtils.startReCall(context, calllog, video);
    }

    @Override
    public void incoming(Context context) {
        CallUtils.incoming(context);
    }

    @Override
    public void meetInvite(String[] members) {
        // Invites go to the session that updateSession returns; if there is none, the call does
        // nothing.
        CallSession session = CallManager.getInstance().updateSession();
        if (session != null) {
            YmsConferenceManager.getInstance().inviteMember(session.getId(), members, false);
        }
    }

    @Override
    public void meetNow(Context context, ArrayList<Contact> contacts) {
        // The context is cast, so callers must pass an Activity or a ClassCastException is thrown.
        CallUtils.startMeeting((Activity) context, contacts, true);
    }

    @Override
    public void joinMeetingById(Activity context, String meetingNumber, String meetingId, String meetTitle, String username, boolean joinNow, boolean byPhone, String pin) {
        CallUtils.joinMeetingById(context, meetingNumber, meetingId, meetTitle, username, joinNow, byPhone, pin);
    }

    @Override
    public void joinMeeting(Activity context, Meeting meeting) {
        CallUtils.joinMeeting(context, meeting.getNumber(), meeting.getFoucusUri(), meeting.getTitle(), meeting.getMeetingId(), true);
    }

    @Override
    public List<Meeting> getMeetingList() {
        // Each scheduled meeting is enriched in place with the fields of its description, looked
        // up by meeting and schedule id.
        ArrayList<Meeting> loadMeeting = YmsConferenceManager.getInstance().getMeetingScheduleInfoList();
        for (Meeting meeting : loadMeeting) {
            Meeting meetingDesc = YmsConferenceManager.getInstance().getMeetingDesc(meeting.getMeetingId(), meeting.getScheduledId());
            // A missing description is only logged; that meeting stays in the returned list with
            // just its schedule data.
            if (meetingDesc == null) {
                TalkManager.getInstance().print(Log.INFO, TAG, "get meet desc error :" + meeting);
                continue;
            }
            meeting.setMemberList(meetingDesc.getMemberList());
            meeting.setNumber(meetingDesc.getNumber());
            meeting.setAttendePin(meetingDesc.getAttendePin());
            meeting.setPattern(meetingDesc.getPattern());
            meeting.setDailyType(meetingDesc.getDailyType());
            meeting.setDayOfMonth(meetingDesc.getDayOfMonth());
            meeting.setDayOfWeek(meetingDesc.getDayOfWeek());
            meeting.setDaysOfWeeks(meetingDesc.getDaysOfWeeks());
            meeting.setDayOfWeekIndex(meetingDesc.getDayOfWeekIndex());
            meeting.setInterval(meetingDesc.getInterval());
            meeting.setMonthOfYear(meetingDesc.getMonthOfYear());
            meeting.setRecurrenceRange(meetingDesc.getRecurrenceRange());
            meeting.setHasNoEndDate(meetingDesc.isHasNoEndDate());
            meeting.setOccurrences(meetingDesc.getOccurrences());
            meeting.setRangeStartDate(meetingDesc.getRangeStartDate());
            meeting.setRangeEndDate(meetingDesc.getRangeEndDate());
            meeting.setTitle(meetingDesc.getTitle());
            meeting.setAddress(meetingDesc.getAddress());
            meeting.setNote(meetingDesc.getNote());
        }

        return loadMeeting;
    }

    @Override
    public void setExtInterface(ExternalInterface extInterface) {
        TalkManager.getInstance().setExtInterface(extInterface);
    }

    @Override
    public void onAccountStateChanged(int accountType, int state, int stateCode) {
        // Type 0 goes to onSipRegist, type 2 to onH323Regist and type 1 to onCloudRegist; any
        // other type reaches no listener.
        if (accountType == 0) {
            for (RegistListener listener : mRegistListeners) {
                listener.onSipRegist(state);
            }
        } else if (accountType == 2) {
            for (RegistListener listener : mRegistListeners) {
                listener.onH323Regist(state);
            }
        } else if (accountType == 1) {
            for (RegistListener listener : mRegistListeners) {
                listener.onCloudRegist(state);
            }
        }

    }

    public boolean setNoiceBlockEnable(boolean enable) {
        return SettingsManager.getInstance().setNoiceBlockEnable(enable);
    }

    public boolean isNoiceBlockEnable() {
        return SettingsManager.getInstance().isNoiceBlockEnable();
    }

    @Override
    public OrgNode getOrgRoot(boolean recusive) {
        // Looks up the node for an empty id. Null is returned when the lookup fails or the node
        // carries no id, so callers must handle a missing root.
        dataOrgTreeNode node = nortaDex.Contact.getOrgNodeInfo("");
        if (node != null && !TextUtils.isEmpty(node.m_strId)) {
            return ContactManager.convertDataOrgTreeNode(node, null, recusive);
        } else {
            return null;
        }
    }

    @Override
    public List<OrgNode> getOrgChildNode(boolean recusive, String parentId) {
        List<OrgNode> childNodeList = new ArrayList<>();
        dataOrgTreeNode node = nortaDex.Contact.getOrgNodeInfo(parentId);

        // A parent with a null child list yields an empty list, never null.
        if (node != null && node.m_listChildren != null) {
            // The parent is converted, so that the filter drops the listed children themselves (the
            // VMR root, the service hall, meeting rooms) as getOrgRoot does for the root's children.
            childNodeList.addAll(ContactManager.convertDataOrgTreeNode(node, null, recusive).getChildren());
        }

        return childNodeList;
    }

    @Override
    public List<OrgNode> searchOrgContact(String name, boolean recusive) {
        List<OrgNode> nodeList = new ArrayList<>();
        SearchExtParams searchExtParams = new SearchExtParams();
        // Name and leaf retrieval are switched off in the JSON extra parameters sent with the
        // search.
        searchExtParams.disableGetName();
        searchExtParams.disableGetLeaves();
        String extParams = searchExtParams.toJson();
        dataOrgTreeNode node = nortaDex.Contact.searchOrgTree(name, "", extParams);
        if (node != null && node.m_listChildren != null) {
            // Flattens the result one level deep: each matched node is added, then its direct
            // converted children. Deeper nodes stay reachable only through those children.
            for(dataOrgTreeNode foundNode : node.m_listChildren) {
                OrgNode orgNode = ContactManager.convertDataOrgTreeNode(foundNode, null, recusive);
                nodeList.add(orgNode);
                nodeList.addAll(orgNode.getChildren());
            }
        }

        return nodeList;

    }

    @Override
    public List<Contact> searchCloudContact(String name, boolean recusive) {
        return ContactManager.getInstance().search(name, true, recusive);
    }

    @Override
    public List<CallLogGroup> searchCallLog(String name) {
        // The fixed 15 is passed to the call-log search together with the name, unchanged.
        return CalllogManager.getInstance().searchCallLog(15, name);
    }

    public String compressLogFile() {
        List<String> filePathList = new ArrayList<>();
        filePathList.add(Constant.LANVILIO_LOGCAT_LOG_PATH);
        filePathList.add(Constant.LANVILIO_NATIVE_LOG_PATH);

        String zipFilePath = Constant.LANVILIO_LOGCAT_ZIP_PATH;
        // Both the logcat and native crash directories go into one archive. The zip path is
        // returned on success and an empty string on failure, so callers test for empty rather
        // than null.
        return ZipUtil.zip(filePathList, zipFilePath) ? zipFilePath : "";
    }

    /**
     * Runs NativeInit.startInit on a background thread and hands it the handler from init, through
     * which native init can deliver its results.
     */
    private class AsynInitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Log.i(TAG, "start AsynInitTask");
            NativeInit.startInit(mHandler);
            return null;
        }

    }

    @Override
    public void onNativeError(int type) {

    }

    @Override
    public void onInitFinish() {
        // Listeners are registered only after native init, so account, call, meeting and call-log
        // events that arrive earlier reach no one here. Incoming-call callbacks are delivered on
        // the main looper.
        SettingsManager.getInstance().registerAccountListener(this);
        CallManager.getInstance().registerCallListener(mCallAdapter, new Handler(Looper.getMainLooper()));
        YmsConferenceManager.getInstance().registerMeetingListener(this);
        CalllogManager.getInstance().registerListener(this);
    }

    @Override
    public void onYMSMeetingChanged(final String msgID, final String meetID, final String scheduleID) {
        // Null or empty message ids are dropped before anything is posted.
        if (TextUtils.isEmpty(msgID)){
            return;
        }
        // Dispatch is posted to mHandler, so meeting listeners run on the thread that called init
        // rather than on the notifying thread. The parameters are final so the runnable can
        // capture them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Four ids map to specific callbacks; for example "MM_DUE_NOTIFY" leads to
                // onMeetingStart(meetID, scheduleID). Any other non-empty id falls through to
                // onMeetingListUpdate, which takes no arguments.
                if (msgID.equals("MM_MEETING_REMOVEED")) {
                    for (MeetingListener l : mMeetingListeners) {
                        l.onMeetingDelete(meetID, scheduleID);
                    }
                } else if (msgID.equals("MM_DESCRIPT_UPDATE")) {
                    for (MeetingListener l : mMeetingListeners) {
                        l.onMeetingDetailUpdate(meetID, scheduleID);
                    }
                } else if (msgID.equals("MM_SCHEDULE_OUT_OF_DATA")) {
                    for (MeetingListener l : mMeetingListeners) {
                        l.onMeetingEnd(meetID, scheduleID);
                    }
                } else if (msgID.equals("MM_DUE_NOTIFY")) {
                    for (MeetingListener l : mMeetingListeners) {
                        l.onMeetingStart(meetID, scheduleID);
                    }
                } else {
                    for (MeetingListener l : mMeetingListeners) {
                        l.onMeetingListUpdate();
                    }
                }
            }
        });

    }

    @Override
    public void onCalllogChanged() {
        // Runs on whatever thread CalllogManager notifies from, since nothing is posted to a
        // handler; null entries in the list are skipped.
        for (CalllogListener listener : mCalllogListeners) {
            if (listener != null) {
                listener.onCalllogChanged();
            }
        }
    }

    @Override
    public void onAccountNatInfoChaned(int accountType, int natType) {

    }
}
