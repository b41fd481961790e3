/*
 * Wraps the native nortaDex call-log API and converts its records into Calllog and CallLogGroup
 * objects field by field through convertCalllog. Constructing a manager passes it to
 * TalkListenerManager as the phone-book event listener. OnPhoneBookChanged then refreshes the
 * cached most-recent number and notifies the registered CalllogListeners. An in-memory unread
 * counter is zeroed by markAsRead, which also resets the native missed-call count, and can be set
 * by simulateUnread. Listener-list edits, unread changes and notification all run inside
 * synchronized methods on this instance.
 */
package com.lanvilio.common;

import android.text.TextUtils;

import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.SearchResult;
import com.lanvilio.utils.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nortaDex.Contact;
import nortaDex.MergeCalllogData;
import nortaDex.PhoneBookData;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.dataCallLog;

/**
 * calllog manager for Calllog
 */
public class CalllogManager implements TalkLogicEvent.PhoneBookEvent {
    private static final String TAG = "CalllogManager";

    private static CalllogManager sInstance;

    private List<CalllogListener> mLsnrs = new ArrayList<CalllogListener>();
    /**
     * Written only inside synchronized methods, but getUnreadCount reads it without the monitor,
     * which the atomic type allows.
     */
    private AtomicInteger mUnreadCount = new AtomicInteger(0);
    /**
     * Static, so it is shared across instances. It holds the first number of the first merged
     * group from a TYPE_ALL search and stays empty until searchCallLogAll or a notification sets
     * it.
     */
    private static String mRecentNumber = "";

    public CalllogManager() {
        TalkListenerManager.setPhoneBookEventListener(this);
    }

    public static synchronized CalllogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CalllogManager();
        }
        return sInstance;
    }

    @Deprecated
    public List<Calllog> getAll() {
        return search(Calllog.TYPE_ALL);
    }

    @Deprecated
    public List<Calllog> search(int type) {
        return search(type, "");
    }

    @Deprecated
    public List<Calllog> search(int type, String text) {
        // Only entries whose m_eType is TYPE_CALL_LOG are converted; other entries are logged as
        // null and skipped. An exception is caught, so the list collected up to that point is
        // returned, possibly partial or empty.
        PerformanceTrack.startTrack("search calllog");
        DebugLog.i(TAG, "search type:" + type + " key:" + text);
        List<Calllog> calllogs = new ArrayList<Calllog>();
        try {
            // get calllogs.
            PhoneBookData phoneBookDatas[] = Contact.searchCallLog(type, text);
            if (phoneBookDatas != null) {
                for (PhoneBookData phoneBookData : phoneBookDatas) {
                    Calllog calllog = new Calllog();
                    dataCallLog datacalllog = null;
                    if (phoneBookData.m_eType == SearchResult.TYPE_CALL_LOG) {
                        datacalllog = Contact.toCallLog(phoneBookData.m_nativeData);
                    }
                    if (datacalllog != null) {
                        convertCalllog(datacalllog, calllog);
                        calllogs.add(calllog);
                    } else {
                        DebugLog.e(TAG, "nativeCalllog is null!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "search exception:" + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("search calllog");
        return calllogs;
    }

    /**
     * 搜索CallLog，通定type进行过滤
     *
     * @param type 要搜索的类型
     * @return 合并且为某一类型的CallLog
     */
    public List<CallLogGroup> searchCallLog(int type) {
        // A null native result gives an empty list, never null.
        MergeCalllogData[] groupCalllogs = Contact.searchCallLogs(type, "");
        List<CallLogGroup> calllogGroups = new ArrayList<CallLogGroup>();
        if (groupCalllogs != null) {
            for (MergeCalllogData mergedCalllog : groupCalllogs) {
                calllogGroups.add(convertCallLogGroup(mergedCalllog));
            }
        }
        return calllogGroups;
    }

    /**
     * 搜索所有CallLog
     *
     * @return CallLog
     */
    public List<CallLogGroup> searchCallLogAll() {
        MergeCalllogData[] groupCalllogs = Contact.searchCallLogs(Calllog.TYPE_ALL, "");
        List<CallLogGroup> calllogGroups = new ArrayList<CallLogGroup>();

        // The recent number is updated only when the first group has at least one number;
        // otherwise the earlier value is kept.
        if (groupCalllogs != null && groupCalllogs.length > 0) {
            if (groupCalllogs[0].m_listNumber != null && groupCalllogs[0].m_listNumber.length > 0) {
                mRecentNumber = groupCalllogs[0].m_listNumber[0];
            }
        }

        if (groupCalllogs != null) {
            for (MergeCalllogData mergedCalllog : groupCalllogs) {
                calllogGroups.add(convertCallLogGroup(mergedCalllog));
            }
        }
        return calllogGroups;
    }

    /**
     * 按指定关键字对给定类型的CallLog进行搜索
     *
     * @param type    给定类型
     * @param keyword 指定的关键字
     * @return 搜索结果，合并CallLog
     */
    public List<CallLogGroup> searchCallLog(int type, String keyword) {
        MergeCalllogData[] groupCalllogs = Contact.searchCallLogs(type, keyword);
        List<CallLogGroup> calllogGroups = new ArrayList<CallLogGroup>();
        if (groupCalllogs != null) {
            for (MergeCalllogData mergedCalllog : groupCalllogs) {
                calllogGroups.add(convertCallLogGroup(mergedCalllog));
            }
        }
        return calllogGroups;
    }

    /**
     * 删除合并CallLog
     *
     * @param calllogGroup 要删除的合并CallLog
     * @return 删除结果 ：true 成功的概率很大，可以假定删除成功， false ： 仅当参数为Null时返回false
     */
    public boolean deleteCalllogGroup(CallLogGroup calllogGroup) {
        // Deletes every Calllog in the group one id at a time. It returns true whatever the native
        // deletes do, and false only for a null group.
        if (calllogGroup == null) {
            return false;
        }
        DebugLog.i(TAG, "delete " + calllogGroup.getName());
        PerformanceTrack.startTrack("delete callLogGroup");
        if (calllogGroup.getCallLogList() != null) {
            for (Calllog calllog : calllogGroup.getCallLogList()) {
                Contact.deleteCallLog(calllog.getId());

            }
        }
        PerformanceTrack.endTrackWithWarning("delete callLogGroup");
        return true;
    }

    public boolean delete(Calllog calllog) {
        // A null calllog throws NullPointerException here, because name is read before any
        // deletion. Apart from that, the method always returns true.
        DebugLog.i(TAG, "delete " + calllog.name);
        PerformanceTrack.startTrack("delete calllog");
        Contact.deleteCallLog(calllog.getId());
        PerformanceTrack.endTrackWithWarning("delete calllog");
        return true;
    }

    public synchronized boolean hasUnread() {
        return mUnreadCount.get() != 0;
    }

    public int getUnreadCount() {
        return mUnreadCount.get();
    }

    public synchronized void markAsRead() {
        DebugLog.i(TAG, "markAsRead current " + mUnreadCount);
        // Acts only on a nonzero count, so repeated calls neither reset the native count nor
        // notify listeners again.
        if (mUnreadCount.get() != 0) {
            PerformanceTrack.startTrack("markAsRead");
            mUnreadCount.set(0);
            Contact.resetMissCallCount();
            notifyCalllogChanged();
            PerformanceTrack.endTrackWithWarning("markAsRead");
        }

    }

    public static String getRecentNumber() {
        return mRecentNumber;
    }

    /**
     * Accepts any value, including 0, and always notifies listeners, even when the count does not
     * change.
     */
    public synchronized void simulateUnread(int size) {
        mUnreadCount.set(size);
        notifyCalllogChanged();
    }

    /**
     * Runs a full TYPE_ALL native search to refresh mRecentNumber before listeners run, so a
     * listener that calls getRecentNumber sees the new value. Every caller is synchronized, so
     * listeners run on the caller's thread while this manager's monitor is held.
     */
    private void notifyCalllogChanged() {
        MergeCalllogData[] groupCalllogs = Contact.searchCallLogs(Calllog.TYPE_ALL, "");

        if (groupCalllogs != null && groupCalllogs.length > 0) {
            if (groupCalllogs[0].m_listNumber != null && groupCalllogs[0].m_listNumber.length > 0) {
                mRecentNumber = groupCalllogs[0].m_listNumber[0];
            }
        }

        for (CalllogListener lsnr : mLsnrs) {
            lsnr.onCalllogChanged();
        }
    }

    public synchronized void registerListener(CalllogListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterListener(CalllogListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    @Override
    public synchronized void OnPhoneBookChanged() {
        try {
            PerformanceTrack.startTrack("OnPhoneBookChanged");
            DebugLog.i(TAG, "OnPhoneBookChanged");
            notifyCalllogChanged();
        } catch (Exception e) {
            DebugLog.e(TAG, "exception:onPhoneBookChanged " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        PerformanceTrack.endTrackWithWarning("OnPhoneBookChanged");
    }

    /**
     * converter
     */
    public static CallLogGroup convertCallLogGroup(MergeCalllogData mergedCalllog) {
        // Null call-info or number arrays give empty lists rather than null. Entries that are not
        // call logs are dropped without logging, unlike in search.
        CallLogGroup groupCalllog = new CallLogGroup();
        groupCalllog.setName(mergedCalllog.m_strName);
        groupCalllog.setCallLogList(new ArrayList<Calllog>());
        if (mergedCalllog.m_listCallInfo != null) {
            for (PhoneBookData phoneBookData : mergedCalllog.m_listCallInfo) {
                dataCallLog datacalllog = null;
                if (phoneBookData.m_eType == SearchResult.TYPE_CALL_LOG) {
                    datacalllog = Contact.toCallLog(phoneBookData.m_nativeData);
                }
                if (datacalllog != null) {
                    groupCalllog.getCallLogList().add(convertCalllog(datacalllog, new Calllog()));
                }
            }
        }

        groupCalllog.setNumberList(new ArrayList<String>());
        if (mergedCalllog.m_listNumber != null) {
            for (String number : mergedCalllog.m_listNumber) {
                groupCalllog.getNumberList().add(number);
            }
        }
        return groupCalllog;
    }

    /**
     * Fills the given Calllog and returns that same object. m_tickBorn is multiplied as a long, so
     * a large tick cannot overflow int; for example, 1500 becomes 1500000.
     */
    public static Calllog convertCalllog(dataCallLog datacalllog, Calllog callog) {
        callog.mId = datacalllog.m_nativeData;
        callog.type = datacalllog.m_iType;
        callog.createTime = datacalllog.m_tickBorn * 1000L;
        callog.duration = datacalllog.m_nDuration;
        callog.number = datacalllog.m_strNumber;
        callog.streamType = datacalllog.m_iStreamType;
        callog.protocol = datacalllog.m_uProtocol;
        callog.cloudCallLog = datacalllog.m_bCloudCallLog;
        callog.accountId = datacalllog.m_nAccountId;
        callog.cloudName = datacalllog.m_strCloudName;
        callog.server = datacalllog.m_strServer;
        callog.mEntity = datacalllog.m_strEntity;
        callog.mConferenceNumber = datacalllog.m_strConferenceNumber;
        callog.mSubject = datacalllog.m_strSubject;
        callog.mUri = datacalllog.m_strUri;

        // The contact is resolved in order: the native contact, then the local contact found by
        // number, then a cloud contact named with the directory's current name for the number.
        // Without a number, no contact is set.
        if (datacalllog.m_objContact != null) {
            callog.mContact = new com.lanvilio.common.data.Contact();
            ContactManager.convertContact(datacalllog.m_objContact, callog.mContact);
        } else if (!TextUtils.isEmpty(callog.number)) {
            com.lanvilio.common.data.Contact localContact = ContactManager.getInstance().searchLocalContactByNumber(callog.number);
            if (localContact != null) {
                callog.mContact = localContact;
            } else {
                String cloudName = ContactManager.getInstance().getCloudNameByNumber(callog.number);
                if (!TextUtils.isEmpty(cloudName)) {
                    callog.mContact = new com.lanvilio.common.data.Contact();
                    callog.mContact.setType(com.lanvilio.common.data.Contact.TYPE_CLOUD);
                    callog.mContact.setName(cloudName);
                }
            }
        }

        // The name comes from the cloud name first, then the native name, then the number. For
        // example, an empty cloud name, empty name and number "1001" give the name "1001". If all
        // three are empty, name is left unchanged.
        if (!TextUtils.isEmpty(datacalllog.m_strCloudName)) {
            callog.name = datacalllog.m_strCloudName;
        } else if (!TextUtils.isEmpty(datacalllog.m_strName)) {
            callog.name = datacalllog.m_strName;
        } else if (!TextUtils.isEmpty(datacalllog.m_strNumber)) {
            callog.name = datacalllog.m_strNumber;
        }
        return callog;
    }

    public static Calllog toCallLog(long nativeCalllog) {
        Calllog calllog = new Calllog();
        // Unlike the search paths, this does not check the native conversion for null, so a null
        // result throws inside convertCalllog.
        convertCalllog(Contact.toCallLog(nativeCalllog), calllog);
        return calllog;
    }

    public void dump() {
        DebugLog.i(TAG, "dump calllog list:");
        // Uses the deprecated flat getAll search, so it logs individual records rather than merged
        // groups.
        for (Calllog calllog : getAll()) {
            DebugLog.i(TAG, calllog.toString());
        }
    }

    /**
     * Called from notifyCalllogChanged while the manager's monitor is held.
     */
    public interface CalllogListener {
        void onCalllogChanged();
    }
}
