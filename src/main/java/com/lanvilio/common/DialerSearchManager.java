/*
 * Runs a dialer keyword search in the background and merges three sources into one list of
 * SearchResult: call-log groups first, then local contacts, then cloud directory entries when a
 * cloud account is logged in. Callers use the asynchronous search, which will not start until
 * NativeInit reports the native layer ready. The list reaches the caller's CallBack on the UI
 * thread. Every job runs on one shared cached thread pool, so several searches can be in flight at
 * once.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.SearchExtParams;
import com.lanvilio.common.data.SearchResult;
import com.lanvilio.utils.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import nortaDex.Contact;
import nortaDex.PhoneBookData;
import nortaDex.dataOrgTreeNode;

/**
 * 拨号盘搜索
 */
public class DialerSearchManager {
    private static final String TAG = "DialerSearchManager";
    private static DialerSearchManager sInstance;
    /**
     * Pool threads come from PriorityThreadFactory at background priority. The pool adds a thread
     * when all are busy and reuses idle ones.
     */
    private static final Executor sExecutor = Executors.newCachedThreadPool(new PriorityThreadFactory("Logic-Job", Process.THREAD_PRIORITY_BACKGROUND));

    public interface CallBack<Result> {
        void onSuccess(Result result);
    }

    /**
     * Created lazily on the first call; the synchronized method keeps two threads from each
     * creating an instance.
     */
    public static synchronized DialerSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialerSearchManager();
        }
        return sInstance;
    }

    public List<SearchResult> search(String keyword) {
        return null;
    }

    /**
     * Returns the started task so the caller can cancel it. Returns null, and never calls the
     * callback, when the native layer has not finished init; NativeInit sets that flag in its
     * OnInitFinish handler.
     */
    public AsyncTask search(final String searchKey, final CallBack<List<SearchResult>> callBack) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "search Native not inited!");
            return null;
        }

        AsyncTask<Void, Integer, Object> job = new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                DebugLog.i(TAG, "search " + searchKey);
                PerformanceTrack.startTrack("dialer search");

                // A null key is searched as "" in the call-log and contact lookups, while the
                // cloud step below still checks the raw searchKey.
                String key = searchKey;
                if(key == null) {
                    key = "";
                }

                List<SearchResult> result = new ArrayList<>();
                // An exception from any source ends the whole try block, so the sources after it
                // are skipped, but entries already added are still returned.
                try {
                    // 历史
                    List<CallLogGroup> callLogGroups = CalllogManager.getInstance().searchCallLog(Calllog.TYPE_ALL, key);
                    if (callLogGroups != null) {
                        for (CallLogGroup callLogGroup : callLogGroups) {
                            SearchResult searchResult = new SearchResult();
                            searchResult.name = callLogGroup.getName();
                            searchResult.number = callLogGroup.getNumber();
                            searchResult.type = SearchResult.TYPE_CALL_LOG;
                            searchResult.setCallLogGroup(callLogGroup);
                            result.add(searchResult);
                        }
                    }

                    // 联系人
                    PhoneBookData[] localContactList = Contact.searchContactList(key);
                    if (localContactList != null) {
                        for (PhoneBookData phoneBookData : localContactList) {
                            SearchResult searchResult = new SearchResult();
                            searchResult.name = phoneBookData.m_strUserName;
                            searchResult.number = phoneBookData.m_strUserNumber;
                            searchResult.type = phoneBookData.m_eType;
                            searchResult.mId = phoneBookData.m_nativeData;
                            result.add(searchResult);
                        }
                    }

                    // 云对讲
                    CloudProfile profile = SettingsManager.getInstance().getCloudProfile();
                    // Tests searchKey rather than key, so a null or empty query searches call logs
                    // and local contacts but never the cloud directory.
                    if (!TextUtils.isEmpty(searchKey) && profile != null && profile.isLoged()) {
                        int dirType = ContactManager.getCloudDirType();

                        // The directory type picks the lookup: 1 searches a flat cloud contact
                        // list, 2 searches through searchOrgTree, and any other value adds
                        // nothing.
                        if (dirType == 1) {
                            PhoneBookData[] phoneBookData = Contact.searchCloudContact(key);
                            if (phoneBookData != null) {
                                for (PhoneBookData data : phoneBookData) {
                                    SearchResult searchResult = new SearchResult();
                                    // An entry with an empty name shows its number as the name,
                                    // e.g. name "" with number "8001" gives name "8001".
                                    if (TextUtils.isEmpty(data.m_strUserName)) {
                                        searchResult.name = data.m_strUserNumber;
                                    } else {
                                        searchResult.name = data.m_strUserName;
                                    }
                                    searchResult.number = data.m_strUserNumber;
                                    searchResult.type = data.m_eType;
                                    searchResult.mId = data.m_nativeData;
                                    result.add(searchResult);
                                }
                            }
                        } else if (dirType == 2) {
                            // Only the direct children of the returned root node become results;
                            // the root itself and deeper levels are not walked. The
                            // extra-parameters JSON enables names and leaves.
                            dataOrgTreeNode orgTreeNode = Contact.searchOrgTree(key, "", (new SearchExtParams()).enableGetName().enableGetLeaves().toJson());
                            if (orgTreeNode != null && orgTreeNode.m_listChildren != null) {
                                for (dataOrgTreeNode node : orgTreeNode.m_listChildren) {
                                    SearchResult searchResult = new SearchResult();
                                    searchResult.name = node.m_strName;
                                    searchResult.number = node.m_strNumber;
                                    // A node of type 8 is tagged TYPE_CLOUD_CONTACT_VMR and every
                                    // other node TYPE_CLOUD_CONTACT; unlike the flat list, these
                                    // entries get no mId.
                                    if (node.m_iType == 8) {
                                        searchResult.type = SearchResult.TYPE_CLOUD_CONTACT_VMR;
                                    } else {
                                        searchResult.type = SearchResult.TYPE_CLOUD_CONTACT;
                                    }
                                    result.add(searchResult);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e(TAG, "search exception:" + e.getLocalizedMessage());
                }

                // Also reached after the catch, so the timing started above is closed even when a
                // source throws.
                PerformanceTrack.endTrackWithWarning("dialer search");
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                // doInBackground always returns a list, so only the callback check matters here.
                // This runs on the UI thread, and AsyncTask skips it if the task was cancelled.
                if (callBack != null && result != null) {
                    callBack.onSuccess((List<SearchResult>) result);
                }
            }
        };
        // Running on sExecutor lets searches overlap instead of queuing on AsyncTask's default
        // serial executor.
        job.executeOnExecutor(sExecutor);
        return job;
    }
}
