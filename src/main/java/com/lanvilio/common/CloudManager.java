/*
 * Fronts the native LogicInterface cloud API: account, premise and pin-code login, cancel and
 * logout, saved-user history, and server and error lookups, with most calls timed by
 * PerformanceTrack. The package-private accountChange receives account state events and tracks the
 * cloud account's registration state. It tells CloudAccountRegisterListeners when the account
 * enters or leaves state 2. The cloud user name is cached: getUserName fills it lazily from the
 * settings profile and ContactManager, and updateUserName refreshes it after state changes.
 */
package com.lanvilio.common;

import android.text.TextUtils;

import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.utils.PerformanceTrack;
import com.lanvilio.vcm.logic.response.GetAccountNatInfoResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;

import nortaDex.Contact;
import nortaDex.LogicInterface;

public class CloudManager {
    public static final String TAG = "CloudManager";

    private static CloudManager instance;
    private List<CloudAccountRegisterListener> mLsnrs = new ArrayList<CloudAccountRegisterListener>();
    /**
     * Starts at -1, so the first state seen for account 1 is never treated as a repeat.
     */
    private int cloudAccountSate = -1;
    private String mCloudNumber;
    private String mUserName;

    private CloudManager() {

    }

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public synchronized void registerAccountListener(CloudAccountRegisterListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterAccountListener(CloudAccountRegisterListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    /**
     * Only events with nAccountId 1 and nState 2 count, and a state equal to the stored one is
     * ignored. Trace: stored -1, state 2 stores 2, sends FLAG_LOGIN_IN and returns. Then state 5
     * sends FLAG_LOGIN_OUT, stores 5 and refreshes the name. Then state 3 matches neither branch,
     * so the stored value stays 5 and no listener is told, but the name is still refreshed.
     */
    void accountChange(int nAccountId, int nAccountState, int nState) {
        if (nAccountId == 1 && nState == 2) {
            if (cloudAccountSate == nAccountState) {
                return;
            }
            if (nAccountState == 2) {
                DebugLog.i(TAG, "CloudAccount STATE_REGED");
                cloudAccountSate = nAccountState;
                for (CloudAccountRegisterListener listener : mLsnrs) {
                    listener.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_IN);
                }
                return;
            } else if (cloudAccountSate == 2) {
                DebugLog.i(TAG, "CloudAccount STATE_REGED");
                cloudAccountSate = nAccountState;
                for (CloudAccountRegisterListener listener : mLsnrs) {
                    listener.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_OUT);
                }
            }
            // Reached for every new state other than 2, whether or not listeners were notified.
            updateUserName();
        }
    }

    public boolean loginByAccount(String account, String pwd, boolean isRememberPwd, String server) {
        PerformanceTrack.startTrack("loginByAccount");
        DebugLog.i(TAG, "cloudLogin account:" + account + ",isRememberPwd:" + isRememberPwd + ",server:" + server);
        boolean isStart = LogicInterface.cloudLoginByUserAndPassword(account, pwd, isRememberPwd, server);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return isStart;
    }

    public int getAccountNatInfo() {
        // Queries account 1 only. 0 is returned when the response is not successful, so 0 also
        // means failure.
        GetAccountNatInfoResponse response = LogicManager.getAccountNatInfo(1);
        if (ModelUtil.isSuccess(response)) {
            return response.getBody().getINatInfo();
        } else {
            return 0;
        }

    }

    public boolean premiseLoginByAccount(String account, String pwd, boolean isRememberPwd, String server, String ProxyServer) {
        PerformanceTrack.startTrack("loginByAccount");
        DebugLog.i(TAG, "ymsLogin account:" + account + ",isRememberPwd:" + isRememberPwd + ",server:" + server + ",ProxyServer:" + ProxyServer);
        boolean isStart = LogicInterface.premiseLoginByUserAndPassword(account, pwd, isRememberPwd, server, ProxyServer);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return isStart;
    }

    public boolean loginByPinCode(String pinCode, String server) {
        PerformanceTrack.startTrack("loginByPinCode");
        DebugLog.i(TAG, "loginByPinCode server " + server);
        boolean cloudLoginByPinCode = LogicInterface.cloudLoginByPincode(pinCode, server);
        PerformanceTrack.endTrackWithWarning("loginByPinCode");
        return cloudLoginByPinCode;
    }

    public void cancelLogin() {
        PerformanceTrack.startTrack("cancelLogin");
        DebugLog.i(TAG, "cancelLogin ");
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("cancelLogin");
    }

    public boolean loginOut() {
        PerformanceTrack.startTrack("loginOut");
        DebugLog.i(TAG, "loginOut ");
        // Uses the same native cancel as cancelLogin and always reports true.
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("loginOut");
        return true;
    }

    public String[] getHistroyUserList(boolean isVideoCall) {
        PerformanceTrack.startTrack("getHistroyUserList");
        String[] strings = LogicInterface.cloudGetHistroyUserList(isVideoCall);
        PerformanceTrack.endTrackWithWarning("getHistroyUserList");
        return strings;
    }

    public void delHistoryUser(String user, boolean isVideoCall) {
        PerformanceTrack.startTrack("delHistoryUser");
        LogicInterface.cloudDeleteUser(user, isVideoCall);
        PerformanceTrack.endTrackWithWarning("delHistoryUser");
    }

    public String getPwdByUserName(String user, boolean isVideoCall) {
        // An empty or null user returns "" without calling the native layer.
        if (TextUtils.isEmpty(user)) {
            return "";
        }

        return LogicInterface.cloudGetPasswordByUser(user, isVideoCall);
    }

    public boolean cloudContactAvaliable() {
        return Contact.isCloudContactAvaliable();
    }

    /**
     * 是否使用云帐号
     *
     * @return true if using yms account ,else false
     */
    public boolean isUsingYmsAccount() {
        return LogicInterface.isUsingYMSAccount();
    }

    public String getCloudServer(String user, boolean isVideoCall) {
        return LogicInterface.getCloudServer(user, isVideoCall);
    }

    public String getCloudOutboundServer(String user, boolean isVideoCall) {
        return LogicInterface.getCloudOutboundServer(user, isVideoCall);
    }

    public int getCloudErrorCode() {
        return LogicInterface.getCloudErrorCode();
    }

    public String getUserName() {
        // The number is cached once non-empty. A null profile returns "" and caches nothing. The
        // name is looked up again on each call for as long as the lookup keeps returning empty.
        if (TextUtils.isEmpty(mCloudNumber)) {
            CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
            if (cloudProfile == null) {
                return "";
            }
            mCloudNumber = cloudProfile.userNumber;
        }
        if (TextUtils.isEmpty(mUserName)) {
            PerformanceTrack.startTrack("getCloudUserName");
            mUserName = ContactManager.getInstance().getCloudNameByNumber(mCloudNumber);
            PerformanceTrack.endTrackWithWarning("getCloudUserName");
        }
        return mUserName;
    }

    /**
     * Overwrites both cached values whenever a profile exists. A null profile leaves the previous
     * number and name in place.
     */
    void updateUserName() {
        CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
        if (cloudProfile == null) {
            return;
        }
        mCloudNumber = cloudProfile.userNumber;
        PerformanceTrack.startTrack("updateCloudUserName");
        mUserName = ContactManager.getInstance().getCloudNameByNumber(mCloudNumber);
        PerformanceTrack.endTrackWithWarning("updateCloudUserName");
    }


    /**
     * accountChange passes FLAG_LOGIN_IN on entering state 2 and FLAG_LOGIN_OUT on leaving it.
     */
    public interface CloudAccountRegisterListener {
        int FLAG_LOGIN_IN = 1;
        int FLAG_LOGIN_OUT = 2;

        void onCloudRegisterStateChanged(int flag);
    }
}
