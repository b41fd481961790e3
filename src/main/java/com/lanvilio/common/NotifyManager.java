/*
 * Receives RPC notifications from the native layer as a name plus a JSON string, turns the name
 * into a data class through reflection, parses the JSON into that Model, and forwards it to every
 * registered ConferenceListener. The singleton becomes the RPC listener in init. OnNotify picks a
 * private handler by the model's type. Each handler casts, checks any ids or flags, and loops over
 * the static copy-on-write listener list, so listeners can be registered or removed while a
 * notification is being delivered.
 */
package com.lanvilio.common;

import com.google.gson.JsonSyntaxException;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.StringUtil;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceDeleteUserFailedData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceEgressResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceGlobalInfoUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceLockConferenceResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMemberRequestSpeakerData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMemberlistInfoUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMessageListUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceModifyRoleResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMuteAllResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMuteBatchResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferencePatternChangedData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceSetdemoResultData;
import com.lanvilio.vcm.logic.util.YSonUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;

public class NotifyManager implements TalkLogicEvent.RpcNotifyEvent {

    public static final String DATA_SUFFIX = "Data";

    /**
     * Class names are built from DATA_PACKAGE, then the camel-case form of the notification name,
     * then DATA_SUFFIX. A name whose camel form is MsgTalkConferencePatternChanged loads
     * com.lanvilio.vcm.logic.data.MsgTalkConferencePatternChangedData.
     */
    public static final String DATA_PACKAGE = "com.lanvilio.vcm.logic.data.";

    private static final String TAG = "RpcNotify";

    private static NotifyManager mInstance;

    private NotifyManager() {
    }

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized NotifyManager instance() {
        if (mInstance == null) {
            mInstance = new NotifyManager();
        }
        return mInstance;
    }

    /**
     * Package-private. NativeInit calls it at the end of OnInitFinish, after its own init
     * listeners have run.
     */
    static void init() {
        TalkListenerManager.setRpcNotifyListener(instance());
    }

    // 自建会议大会相关的监听
    private static List<ConferenceListener> mConferenceListeners = new CopyOnWriteArrayList<ConferenceListener>();

    /**
     * Only register and unregister take this lock; the dispatch loops below iterate over the
     * copy-on-write list's snapshot, which a change meanwhile does not disturb.
     */
    private static ReentrantLock mLsnrLock = new ReentrantLock();


    /**
     * There is no duplicate check, so a listener added twice is called twice per notification and
     * needs two unregister calls.
     */
    public void registConferenceLsnr(ConferenceListener lsnr) {
        mLsnrLock.lock();

        try {
            mConferenceListeners.add(lsnr);
            DebugLog.i(TAG, "registerMessageLsnr : " + mConferenceListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }

    /**
     * remove drops only the first matching entry.
     */
    public void unRegistConferenceLsnr(ConferenceListener lsnr) {
        mLsnrLock.lock();

        try {
            mConferenceListeners.remove(lsnr);
            DebugLog.i(TAG, "unRegisterMessageLsnr : " + mConferenceListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }

    @Override
    public void OnNotify(String name, String data) {
        DebugLog.i(TAG, "Name:" + name);
        String underline2Camel = StringUtil.underline2Camel(name, false);
        try {
            Class<?> cls = Class.forName(DATA_PACKAGE + underline2Camel + DATA_SUFFIX);
            // asSubclass(Model.class) limits the loaded class to Model subtypes before YSonUtil
            // parses the JSON into it.
            Model model = YSonUtil.convertJson2Model(data, cls.asSubclass(Model.class));

            // 删除用户失败通知
            if (model instanceof MsgTalkConferenceDeleteUserFailedData) {
                confDelUserFailed(model);
            }

            // 更新列表
            else if (model instanceof MsgTalkConferenceMemberlistInfoUpdateData) {
                confMemberListUpdate(model);
            }

            // 踢与用户通知
            else if (model instanceof MsgTalkConferenceEgressResultData) {
                confResultEgress(model);
            }

            // 会议信息更新
            else if (model instanceof MsgTalkConferenceGlobalInfoUpdateData) {
                confGlobalInfoUpdate(model);
            }

            // 锁定会议
            else if (model instanceof MsgTalkConferenceLockConferenceResultData) {
                confResultLockConference(model);
            }

            // 举手通知
            else if (model instanceof MsgTalkConferenceMemberRequestSpeakerData) {
                confMemberRequestSpeaker(model);
            }

            // 更改角色
            else if (model instanceof MsgTalkConferenceModifyRoleResultData) {
                confResultModifyRole(model);
            }

            // 全部静音
            else if (model instanceof MsgTalkConferenceMuteAllResultData) {
                confResultMuteAll(model);
            }

            // 批量静音
            else if (model instanceof MsgTalkConferenceMuteBatchResultData) {

            }

            // 讲师权限通知
            else if (model instanceof MsgTalkConferenceSetdemoResultData) {
                confResultSetdemo(model);
            }

            // 消息列表更新
            else if (model instanceof MsgTalkConferenceMessageListUpdateData) {
                confMessageListUpdate(model);
            }

            // 会议模式切换通知
            else if (model instanceof MsgTalkConferencePatternChangedData) {
                confPatternChanged(model);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            DebugLog.i(TAG, "onRpcNotify - ClassNotFoundException : " + DATA_PACKAGE
                    + underline2Camel);
        } catch (JsonSyntaxException e) {
            DebugLog.i(TAG, "onRpcNotify - convertJson2ModelError : " + DATA_PACKAGE
                    + underline2Camel);
            DebugLog.i(TAG, "onRpcNotify - convertJson2ModelError : " + data);
        }
    }

    /**
     * OnNotify calls each handler only after the matching instanceof test, so the casts in these
     * handlers succeed and their catch blocks are not reached from there.
     */
    private void confDelUserFailed(Model model) {
        MsgTalkConferenceDeleteUserFailedData convertDeluserFailed;

        try {
            convertDeluserFailed = (MsgTalkConferenceDeleteUserFailedData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confDelUserFailed Cast Error !");
            return;
        }

        // The for-each walks a snapshot of the copy-on-write list, so listeners added or removed
        // during delivery do not change this round.
        for (ConferenceListener lsnr : mConferenceListeners) {
            lsnr.deleteUserFailed();
        }
    }

    private void confMemberListUpdate(Model model) {
        MsgTalkConferenceMemberlistInfoUpdateData convertMemberlistUpdate;

        try {
            convertMemberlistUpdate = (MsgTalkConferenceMemberlistInfoUpdateData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }

        for (ConferenceListener lsnr : mConferenceListeners) {
            lsnr.memberListUpdate();
        }
    }

    private void confResultEgress(Model model) {
        MsgTalkConferenceEgressResultData convertEgressResult;

        try {
            convertEgressResult = (MsgTalkConferenceEgressResultData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "userOnlineStateChange Cast Error !");
            return;
        }

        if (convertEgressResult != null) {
            // lparam below 2 picks the audio callback, and 2 or more picks the video callback.
            // Success is passed as lparam == 0, with lparam itself as the code, e.g. lparam 1
            // calls resultEgressAudio(false, 1, extradata).
            if (convertEgressResult.getLparam() < 2) {
                for (ConferenceListener lsnr : mConferenceListeners) {
                    lsnr.resultEgressAudio(convertEgressResult.getLparam() == 0, convertEgressResult.getLparam(), convertEgressResult.getExtradata());
                }
            } else {
                for (ConferenceListener lsnr : mConferenceListeners) {
                    lsnr.resultEgressVideo(convertEgressResult.getLparam() == 0, convertEgressResult.getLparam(), convertEgressResult.getExtradata());
                }
            }
        }
    }

    private void confGlobalInfoUpdate(Model model) {
        MsgTalkConferenceGlobalInfoUpdateData convertGlobalUpdate;

        try {
            convertGlobalUpdate = (MsgTalkConferenceGlobalInfoUpdateData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }

        CallSession session = CallManager.getInstance().getCacheSession();
        // Acts only when wparam equals the id of the cached call session; with no cached session
        // or a different id, the notification is dropped. The conference manager refreshes its
        // global data before the listeners are called.
        if (session != null && model != null && session.getId() == convertGlobalUpdate.getWparam()) {
            YmsConferenceManager.getInstance().updateConfGlobal();
            for (ConferenceListener lsnr : mConferenceListeners) {
                lsnr.globalInfoUpdate();
            }
        }


    }

    private void confResultLockConference(Model model) {
        MsgTalkConferenceLockConferenceResultData convertConfResult;

        try {
            convertConfResult = (MsgTalkConferenceLockConferenceResultData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confResultLockConference Cast Error !");
            return;
        }

        if (convertConfResult != null) {
            for (ConferenceListener lsnr : mConferenceListeners) {
                // wparam 1 means success and lparam passes through, e.g. wparam 0 with lparam 5
                // gives resultLockConference(false, 5).
                lsnr.resultLockConference(convertConfResult.getWparam() == 1, convertConfResult.getLparam());
            }
        }
    }

    private void confMemberRequestSpeaker(Model model) {
        MsgTalkConferenceMemberRequestSpeakerData convertConfResult;

        try {
            convertConfResult = (MsgTalkConferenceMemberRequestSpeakerData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }

        if (convertConfResult != null) {
            for (ConferenceListener lsnr : mConferenceListeners) {
                // Only the notification's extradata reaches the listeners.
                lsnr.confMemberRequestSpeaker(convertConfResult.getExtradata());
            }
        }

    }

    private void confResultModifyRole(Model model) {
        MsgTalkConferenceModifyRoleResultData convertConfResult;

        try {
            convertConfResult = (MsgTalkConferenceModifyRoleResultData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confModifyRoleResult Cast Error !");
            return;
        }

        if (convertConfResult != null) {
            for (ConferenceListener lsnr : mConferenceListeners) {
                // wparam 1 means success; lparam and extradata are passed unchanged.
                lsnr.resultModifyRole(convertConfResult.getWparam() == 1, convertConfResult.getLparam(), convertConfResult.getExtradata());
            }
        }
    }

    private void confResultMuteAll(Model model) {
        MsgTalkConferenceMuteAllResultData convertMuteAll;

        try {
            convertMuteAll = (MsgTalkConferenceMuteAllResultData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }

        if (convertMuteAll != null) {
            // wparam 1 reports mute-all and any other value reports unmute-all. Both calls pass
            // true and 0 whatever else the notification holds.
            if (convertMuteAll.getWparam() == 1) {
                for (ConferenceListener lsnr : mConferenceListeners) {
                    lsnr.resultMuteAll(true, 0);
                }
            } else {
                for (ConferenceListener lsnr : mConferenceListeners) {
                    lsnr.resultUnmuteAll(true, 0);
                }
            }
        }

    }

    private void confResultSetdemo(Model model) {
        MsgTalkConferenceSetdemoResultData convertConfResult;

        try {
            convertConfResult = (MsgTalkConferenceSetdemoResultData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }

        if (convertConfResult != null) {
            for (ConferenceListener lsnr : mConferenceListeners) {
                // wparam 1 means success; lparam and extradata are passed unchanged.
                lsnr.resultSetdemo(convertConfResult.getWparam() == 1, convertConfResult.getLparam(), convertConfResult.getExtradata());
            }
        }

    }

    private void confMessageListUpdate(Model model) {
        MsgTalkConferenceMessageListUpdateData convertMessageListUpdate;

        try {
            convertMessageListUpdate = (MsgTalkConferenceMessageListUpdateData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }

        if (convertMessageListUpdate != null) {
            for (ConferenceListener lsnr : mConferenceListeners) {
                // Listeners get no data from the notification itself, only the signal.
                lsnr.messageListUpdate();
            }
        }

    }

    private void confPatternChanged(Model model) {
        MsgTalkConferencePatternChangedData convertPatternChanged;

        try {
            convertPatternChanged = (MsgTalkConferencePatternChangedData) model;
        } catch (Exception e) {
            DebugLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        // CallManager refreshes its session before listeners receive the new pattern value taken
        // from wparam.
        CallManager.getInstance().updateSession();

        if (convertPatternChanged != null) {
            for (ConferenceListener lsnr : mConferenceListeners) {
                lsnr.confPatternChanged(convertPatternChanged.getWparam());
            }
        }
    }

}
