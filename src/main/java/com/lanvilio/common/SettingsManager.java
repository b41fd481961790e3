/*
 * Wraps the native settings store and logic layer behind one process-wide object, so UI code can
 * read and write call, network, SIP, H.323, codec and cloud configuration as plain data objects.
 * Most getters build a fresh CallSetting, NetworkSetting, SipProfile, H323Profile or CodecSetting
 * list field by field from Settings calls, and the matching setters push each field back. These
 * bail out with null, false or an empty string until NativeInit reports that the native side is
 * ready. The singleton also registers itself for account and network events from
 * TalkListenerManager, then fans account events out to its AccountStateListener list and
 * CloudManager, and network changes to NetworkNotifier. A few flags live in Android
 * SharedPreferences instead, one of them shared across processes.
 */
package com.lanvilio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.CodecSetting;
import com.lanvilio.common.data.H323Profile;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.common.notifier.NetworkNotifier;
import com.lanvilio.utils.NetworkUtils;
import com.lanvilio.utils.PerformanceTrack;
import com.lanvilio.vcm.logic.response.GetSipLineStateResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.CloudAccountProfile;
import nortaDex.LogicInterface;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.YlLog;

/**
 * Acts as the single receiver for native account and network events, because its constructor
 * installs the instance itself as both listeners.
 */
public class SettingsManager implements TalkLogicEvent.AccountEvent, TalkLogicEvent.NetworkChangedEvent {
    private static final String TAG = SettingsManager.class.getSimpleName();

    public static final int NatStatusOff = 0;
    public static final int NatStunReady = 1;
    public static final int NatTurnReady = 2;

    private static final String KEY_PROMPT_MOBILE_TRAFFIC = "KEY_PROMPT_MOBILE_TRAFFIC";

    /**
     * Created lazily inside getInstance, which is synchronized, so concurrent first calls still
     * produce one instance and one listener registration.
     */
    private static SettingsManager sInstance = null;

    /**
     * Copy-on-write so the event handlers can iterate while another thread registers or
     * unregisters; each iteration walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    private List<AccountStateListener> mLsnrs = new CopyOnWriteArrayList<>();

    /**
     * Callback contract for account events; the account id, state, cause and NAT value are passed
     * through from the native event unchanged.
     */
    public interface AccountStateListener{
        void onAccountStateChanged(int accountId, int accountState,
                                   int unRegisterCause);

        void onAccountNatInfoChaned(int accountId, int NatInfo);
    }

    /**
     * The first call constructs the instance and, through the constructor, hooks it into
     * TalkListenerManager; events are not forwarded before that first call.
     */
    public static synchronized SettingsManager getInstance(){
        if(sInstance == null){
            sInstance = new SettingsManager();
        }
        return sInstance;
    }

    /**
     * Private so that only getInstance can create it; registering here ties event delivery to the
     * singleton's lifetime.
     */
    private SettingsManager(){
        TalkListenerManager.setAccountEventListener(this);
        TalkListenerManager.setNetworkChangeListener(this);
    }

    /**
     * Reads the default shared preferences of the application context; when the key has never been
     * written the answer is true, so users are prompted until they opt out.
     */
    public boolean shouldPromptMobileTraffic() {
        return PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp()).getBoolean(KEY_PROMPT_MOBILE_TRAFFIC, true);
    }

    /**
     * commit writes synchronously and blocks until the preference is on disk, so a following
     * shouldPromptMobileTraffic call sees the new value.
     */
    public void setPromptMobileTraffic(boolean promptMobileTraffic) {
        PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp()).edit().putBoolean(KEY_PROMPT_MOBILE_TRAFFIC, promptMobileTraffic).commit();
    }

    /**
     * Returns an empty string, not null, while native init is pending, so callers such as
     * OnNetworkChanged can concatenate or compare it without a null check.
     */
    public  String getLocalIp(){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getLocalIp:native init is not finished!");
            return "";
        }
        // Every startTrack key is closed by an endTrack call with the same string; keep the pair
        // matched when adding early returns.
        PerformanceTrack.startTrack("getLocalIp");
        String ip = LogicInterface.getLocalIP();
        PerformanceTrack.endTrackWithWarning("getLocalIp");
        return ip;
    }

    /**
     * Applies one prefix to both the SIP and the H.323 defaults, so the two protocols always
     * advertise the same prefix after this call.
     */
    public void setUserAgentPrefix(String prefix) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setUserAgentPrefix:native init is not finished!");
            return;
        }
        PerformanceTrack.startTrack("setUserAgentPrefix");
        Settings.Default.Sip.setUserAgentPrefix(prefix);
        Settings.Default.H323.setUserAgentPrefix(prefix);
        PerformanceTrack.endTrackWithWarning("setUserAgentPrefix");
    }

    //call setting
    public CallSetting getCallSetting(){
        // Returns null before native init, so callers must null-check; otherwise it returns a new
        // snapshot that can be edited freely and only takes effect once passed to setCallSetting.
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getCallSetting:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getCallSetting");
        CallSetting setting = new CallSetting();
        setting.downlinkBandwidth = Settings.User.AdvanceCall.getDownlinkBandwidth();
        setting.uplinkBandwidth = Settings.User.AdvanceCall.getUplinkBandwidth();

        // The 3G bandwidth pair is stored separately from the normal pair; update3GNetworkState
        // records which network is in use.
        setting.downlinkBandwidth3G = Settings.User.AdvanceCall.get3GDownlinkBandwidth();
        setting.uplinkBandwidth3G = Settings.User.AdvanceCall.get3GUplinkBandwidth();

        setting.callType = Settings.User.AdvanceCall.getCallType();
        setting.siteName = Settings.Default.Setting.getSiteName();
        PerformanceTrack.endTrackWithWarning("getCallSetting");
        return setting;
    }

    /**
     * callSetting is dereferenced without a null check and must not be null; every field it
     * carries is written, including siteName, which lives in a different settings section.
     */
    public boolean setCallSetting(CallSetting callSetting){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setCallSetting:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setCallSetting");
        Settings.User.AdvanceCall.setDownlinkBandwidth(callSetting.downlinkBandwidth);
        Settings.User.AdvanceCall.setUplinkBandwidth(callSetting.uplinkBandwidth);

        Settings.User.AdvanceCall.set3GDownlinkBandwidth(callSetting.downlinkBandwidth3G);
        Settings.User.AdvanceCall.set3GUplinkBandwidth(callSetting.uplinkBandwidth3G);

        Settings.User.AdvanceCall.setCallType(callSetting.callType);
        Settings.Default.Setting.setSiteName(callSetting.siteName);
        PerformanceTrack.endTrackWithWarning("setCallSetting");
        return true;
    }

    //network setting
    public NetworkSetting getNetworkSetting(){
        // Returns null before native init; the snapshot combines static NAT values with the global
        // UDP and TCP port ranges and the packet-capture flag.
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getNetworkSetting:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getNetworkSetting");
        NetworkSetting setting = new NetworkSetting();
        setting.mode = Settings.Network.StaticNat.getMode();
        setting.manualNatAddress = Settings.Network.StaticNat.getManualNatAddress();
        // realAddress is only read here; setNetworkSetting writes mode and manualNatAddress but
        // never realAddress.
        setting.realAddress = Settings.Network.StaticNat.getAddress();

        setting.udpStartPort = Settings.System.Network.getUdpStartPort();
        setting.udpEndPort = Settings.System.Network.getUdpEndPort();
        setting.tcpStartPort = Settings.System.Network.getTcpStartPort();
        setting.tcpEndPort = Settings.System.Network.getTcpEndPort();
        setting.isNetPacketEnabled = Settings.Network.NetworkSetting.getPacketCaptureEnabled();
        PerformanceTrack.endTrackWithWarning("getNetworkSetting");
        return setting;
    }

    /**
     * setting must not be null; each port bound is written separately, and the code does not check
     * that a start port is below its end port.
     */
    public boolean setNetworkSetting(NetworkSetting setting){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setNetworkSetting:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setNetworkSetting");
        Settings.Network.StaticNat.setMode(setting.mode);
        Settings.Network.StaticNat.setManualNatAddress(setting.manualNatAddress);
        Settings.Network.NetworkSetting.setPacketCaptureEnabled(setting.isNetPacketEnabled);
        Settings.System.Network.setUdpStartPort(setting.udpStartPort);
        Settings.System.Network.setUdpEndPort(setting.udpEndPort);
        Settings.System.Network.setTcpStartPort(setting.tcpStartPort);
        Settings.System.Network.setTcpEndPort(setting.tcpEndPort);
        PerformanceTrack.endTrackWithWarning("setNetworkSetting");
        return true;
    }

    //sip setting
    public SipProfile getSipProfile(int accId){
        // accId picks the per-account values; returns null before native init.
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getSipProfile:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getSipProfile");
        SipProfile profile = new SipProfile();
        profile.isEnabled = Settings.Account.isEnabled(accId);
        profile.isEnableOutbound = Settings.Account.isEnableOutbound(accId);
        profile.outboundPort = Settings.Account.getOutBoundPort(accId);
        profile.outboundServer = Settings.Account.getOutBoundServer(accId);
        profile.password = Settings.Account.getPassword(accId);
        profile.port = Settings.Account.getPort(accId);
        profile.registerName = Settings.Account.getAuthName(accId);
        profile.server = Settings.Account.getServer(accId);
        profile.state = Settings.Account.getState(accId);
        profile.transPort = Settings.Account.getTransPort(accId);
        profile.userName = Settings.Account.getUserName(accId);
        profile.natTraversalType = Settings.Account.getNatTraversalType(accId);
        // The three STUN fields take no accId, so every account reports the same values, and
        // setSipProfile does not write them back; use setSipStun to change them.
        profile.isStunEnabled = Settings.Sip.NatStun.isEnabled();
        profile.stunServer = Settings.Sip.NatStun.getServer();
        profile.stunPort = Settings.Sip.NatStun.getPort();

        profile.srtpType = Settings.Account.getSrtpType(accId);
        profile.dtmfType = Settings.Account.getDtmfType(accId);
        profile.dtmfInfoType = Settings.Account.getDtmfInfoType(accId);
        profile.isBFCPEnabled = Settings.Account.isBfcpEnabled(accId);
        profile.dtmfPayLoad = Settings.Account.getDtmfPayLoad(accId);
        profile.isRPortEnabled = Settings.Account.isNatRportEnabled(accId);
        PerformanceTrack.endTrackWithWarning("getSipProfile");
        return profile;
    }

    /**
     * Always returns nine entries, one for each audio index 1 to 9, in index order; the display
     * name comes from convertIndexToName, so the list feeds straight back into
     * setAudioCodecSettings.
     */
    public List<CodecSetting> getAudioCodecSettings(int accId){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getAudioCodecSettings:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getAudioCodecSettings");
        List<CodecSetting> settings = new ArrayList<>();
        // i runs 0 to 8 while the settings API is 1-based, hence i + 1; for example, i = 5 reads
        // index 6, which names PCMU.
        for(int i = 0; i < 9; ++i){
            CodecSetting setting = new CodecSetting();
            setting.enable = Settings.Account.isAudioCodecEnable(accId, i + 1);
            setting.priority = Settings.Account.getAudioCodecPriority(accId, i + 1);
            setting.payloadType = Settings.Account.getAudioCodecPayloadType(accId, i +1);
            setting.para = Settings.Account.getAudioCodecPara(accId, i +1);
            setting.sampleRate = Settings.Account.getAudioCodecSampleRate(accId, i +1);
            setting.name = convertIndexToName(true, i + 1);
            settings.add(setting);
        }
        PerformanceTrack.endTrackWithWarning("getAudioCodecSettings");
        return settings;
    }

    /**
     * Only enable, priority and para are written; payloadType and sampleRate from the getter are
     * not stored. settings must not be null.
     */
    public boolean setAudioCodecSettings(int accId, List<CodecSetting> settings){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setAudioCodecSettings:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setAudioCodecSettings");
        for ( CodecSetting setting : settings) {
            // The name is mapped back to an index; a name outside the audio table yields 0, and
            // that 0 is passed to the setters below as is.
            int index = convertNameToIndex(true, setting.name);
            Settings.Account.setAudioCodecEnable(accId, index, setting.enable);
            Settings.Account.setAudioCodecPriority(accId, index, setting.priority);
            // A null para leaves the stored parameter unchanged instead of clearing it.
            if (setting.para != null) {
                Settings.Account.setAudioCodecPara(accId, index, setting.para);
            }
            // Only for account 0 are the same values also copied into the H.323 audio codec
            // settings, which keeps the two protocols' codec choices in step for that account.
            if(accId == 0){
                Settings.AccountH323.Audio.setAudioCodecEnable(index, setting.enable);
                Settings.AccountH323.Audio.setAudioCodecPriority(index, setting.priority);
                if (setting.para != null) {
                    Settings.AccountH323.Audio.setAudioCodecPara(index, setting.para);
                }
            }
        }
        PerformanceTrack.endTrackWithWarning("setAudioCodecSettings");
        return true;
    }

    /**
     * Inverse of convertIndexToName: audio names map to 1 through 9, video names to 2 through 4,
     * and any other name, null included, maps to 0, since equals is called on the literal.
     */
    private int convertNameToIndex(boolean isAudio, String name) {
        int index = 0;
        if (isAudio) {
            if ("G.722.1C(48kb/s)".equals(name)) {
                index = 1;
            } else if ("G.722.1C(32kb/s)".equals(name)) {
                index = 2;
            } else if ("G.722.1C(24kb/s)".equals(name)) {
                index = 3;
            } else if ("G.722.1(24kb/s)".equals(name)) {
                index = 4;
            } else if ("G722".equals(name)) {
                index = 5;
            } else if ("PCMU".equals(name)) {
                index = 6;
            } else if ("PCMA".equals(name)) {
                index = 7;
            } else if ("OPUS-FB(48KHZ)".equals(name)) {
                index = 8;
            } else if ("ARES".equals(name)) {
                index = 9;
            }
        } else {
            // The video table starts at 2; no name maps to index 1.
            if ("H264BP".equals(name)) {
                index = 2;
            } else if ("H264HP".equals(name)) {
                index = 3;
            } else if ("H263".equals(name)) {
                index = 4;
            }
        }
        return index;
    }

    /**
     * An index outside the table returns an empty string rather than null.
     */
    private String convertIndexToName(boolean isAudio, int index) {
        String name = "";
        if (isAudio) {
            switch (index) {
                case 1:
                    name = "G.722.1C(48kb/s)";
                    break;
                case 2:
                    name = "G.722.1C(32kb/s)";
                    break;
                case 3:
                    name = "G.722.1C(24kb/s)";
                    break;
                case 4:
                    name = "G.722.1(24kb/s)";
                    break;
                case 5:
                    name = "G722";
                    break;
                case 6:
                    name = "PCMU";
                    break;
                case 7:
                    name = "PCMA";
                    break;
                case 8:
                    name = "OPUS-FB(48KHZ)";
                    break;
                case 9:
                    name = "ARES";
                    break;
            }
        } else {
            switch (index) {
                case 2:
                    name = "H264BP";
                    break;
                case 3:
                    name = "H264HP";
                    break;
                case 4:
                    name = "H263";
                    break;
            }
        }
        return name;
    }

    /**
     * The loop covers i = 1, 2, 3, so it reads video indices 2, 3 and 4 (H264BP, H264HP, H263) and
     * returns three entries; index 1 is never read here.
     */
    public List<CodecSetting> getVideoCodecSettings(int accId){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getVideoCodecSettings:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getVideoCodecSettings");
        List<CodecSetting> settings = new ArrayList<CodecSetting>();
        for(int i = 1; i < 4; ++i){
            CodecSetting setting = new CodecSetting();
            setting.enable = Settings.Account.isVideoCodecEnable(accId, i + 1);
            setting.priority = Settings.Account.getVideoCodecPriority(accId, i + 1);
            setting.name = convertIndexToName(false, i + 1);
            settings.add(setting);
        }
        PerformanceTrack.endTrackWithWarning("getVideoCodecSettings");
        return settings;
    }

    /**
     * settings must not be null; an unknown name maps to index 0 and is still written.
     */
    public boolean setVideoCodecSettings(int accId, List<CodecSetting> settings){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setAudioCodecSettings:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setAudioCodecSettings");
        for ( CodecSetting setting : settings) {
            int index = convertNameToIndex(false, setting.name);
            // An H264BP entry also writes index 1 with the same enable flag and the priority plus
            // one; for example, H264BP with priority 3 stores 3 at index 2 and 4 at index 1.
            if (index == 2) {
                Settings.Account.setVideoCodecEnable(accId, 1, setting.enable);
                Settings.Account.setVideoCodecPriority(accId, 1, setting.priority + 1);
            }
            Settings.Account.setVideoCodecEnable(accId, index, setting.enable);
            Settings.Account.setVideoCodecPriority(accId, index, setting.priority);
            // As with audio, only account 0 mirrors the video enable and priority into the H.323
            // settings; the extra index 1 write is not mirrored.
            if(accId == 0){
                Settings.AccountH323.Video.setVideoCodecEnable(index, setting.enable);
                Settings.AccountH323.Video.setVideoCodecPriority(index, setting.priority);
            }
        }
        PerformanceTrack.endTrackWithWarning("setAudioCodecSettings");
        return true;
    }

    /**
     * Writes every per-account field from profile, which must not be null, but leaves the global
     * STUN fields alone.
     */
    public boolean setSipProfile(int accId, SipProfile profile){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setSipProfile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setSipProfile");
        Settings.Account.setAuthName(accId, profile.registerName);
        Settings.Account.setEnabled(accId, profile.isEnabled);
        // For account 16, the enabled flag is also copied into the direct IP call feature, so
        // toggling that account toggles the feature.
        if (accId == 16) {
            Settings.Default.Features.setDirectIpCallEnable(profile.isEnabled);
        }

        Settings.Account.setEnableOutbound(accId, profile.isEnableOutbound);
        Settings.Account.setOutBoundPort(accId, profile.outboundPort);
        Settings.Account.setOutBoundServer(accId, profile.outboundServer);

        Settings.Account.setPassword(accId, profile.password);
        Settings.Account.setPort(accId, profile.port);
        Settings.Account.setServer(accId, profile.server);
        Settings.Account.setState(accId, profile.state);
        Settings.Account.setTransPort(accId, profile.transPort);
        Settings.Account.setUserName(accId, profile.userName);
        Settings.Account.setNatTraversalType(accId, profile.natTraversalType);

        Settings.Account.setSrtpType(accId, profile.srtpType);
        Settings.Account.setDtmfType(accId, profile.dtmfType);
        Settings.Account.setDtmfInfoType(accId, profile.dtmfInfoType);
        Settings.Account.setBfcpEnabled(accId, profile.isBFCPEnabled);
        Settings.Account.setDtmfPayLoad(accId, profile.dtmfPayLoad);
        Settings.Account.setNatRportEnabled(accId, profile.isRPortEnabled);

        PerformanceTrack.endTrackWithWarning("setSipProfile");
        return true;
    }
    
    /**
     * Queries the logic layer for live line state instead of stored settings, and has no
     * native-init guard; any non-success response yields -1, which callers can treat as unknown.
     */
    public int getSipState(int accountId) {
        GetSipLineStateResponse response = LogicManager.getSipLineState(accountId);
        if (ModelUtil.isSuccess(response)) {
            return response.getBody().getIAccountState();
        }
        return -1;
    }
    
    /**
     * Writes only the global STUN enable flag, server and port from the profile; the per-account
     * fields of profile are ignored.
     */
    public boolean setSipStun(SipProfile profile){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setSipProfile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setSipStun");
        Settings.Sip.NatStun.setEnabled(profile.isStunEnabled);
        Settings.Sip.NatStun.setServer(profile.stunServer);
        Settings.Sip.NatStun.setPort(profile.stunPort);
        PerformanceTrack.endTrackWithWarning("setSipStun");
        return true;
    }

    /**
     * Reads account 0 and needs both a stored state equal to 2 and the enabled flag; before native
     * init the profile is null and the answer is false.
     */
    public boolean isSipEnable(){
        SipProfile profile = getSipProfile(0);
        return profile != null && 2 == profile.state && profile.isEnabled;
    }

    // H323
    public H323Profile getH323Profile(){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getH323Profile:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getH323Profile");
        // Fields come from several settings sections (the defaults, gatekeeper server and auth,
        // H.460, and user capabilities), and setH323Profile writes back to the same sections.
        H323Profile profile = new H323Profile();
        profile.extension = Settings.Default.AccountH323.getExtension();
        profile.gatekeeperPassword = Settings.Default.AccountH323.getGkPassword();
        profile.gatekeeperServer1 = Settings.AccountH323.GkServer.getGkServer1();
        profile.gatekeeperServer1Port = Settings.AccountH323.GkServer.getGkServer1Port();
        profile.gatekeeperUsername = Settings.Default.AccountH323.getGkUserName();
        profile.gatekeeperVerify = Settings.AccountH323.GkAuth.getGkVerify();
        profile.h323Name = Settings.Default.AccountH323.getH323Name();
        profile.isEnabled = Settings.Default.AccountH323.getEnable();
        profile.isH460Active = Settings.AccountH323.H460.getH460Active();
        profile.isH235EncryptEnabled = Settings.Default.AccountH323.isH235EncryptEnabled();
        profile.state = Settings.Default.AccountH323.getState();
        profile.dtmfType = Settings.H323.UserCap.getDtmfType();
        PerformanceTrack.endTrackWithWarning("getH323Profile");
        return profile;
    }

    /**
     * Same rule as isSipEnable: false before native init, otherwise state must equal 2 and the
     * profile must be enabled.
     */
    public boolean isH323Enable(){
        H323Profile profile = getH323Profile();
        return profile != null && 2 == profile.state && profile.isEnabled ;
    }

    /**
     * profile must not be null; every field read by getH323Profile is written back, so a
     * get–modify–set round trip changes only what the caller edits.
     */
    public boolean setH323Profile(H323Profile profile){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setH323Profile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setH323Profile");
        Settings.Default.AccountH323.setExtension(profile.extension);
        Settings.Default.AccountH323.setGkPassword(profile.gatekeeperPassword);
        Settings.AccountH323.GkServer.setGkServer1(profile.gatekeeperServer1);
        Settings.AccountH323.GkServer.setGkServer1Port(profile.gatekeeperServer1Port);
        Settings.Default.AccountH323.setGkUserName(profile.gatekeeperUsername );
        Settings.AccountH323.GkAuth.setGkVerify(profile.gatekeeperVerify);
        Settings.Default.AccountH323.setH323Name(profile.h323Name);
        Settings.Default.AccountH323.setEnable(profile.isEnabled);
        Settings.AccountH323.H460.setH460Active(profile.isH460Active);
        Settings.Default.AccountH323.setH235EncryptEnabled(profile.isH235EncryptEnabled);
        Settings.Default.AccountH323.setState(profile.state);
        Settings.H323.UserCap.setDtmfType(profile.dtmfType);
        PerformanceTrack.endTrackWithWarning("setH323Profile");
        return true;
    }

    /**
     * The outer track spans the whole call and is closed on each of the three exit paths, while
     * the inner track times only the native fetch.
     */
    public CloudProfile getCloudProfile(){
        PerformanceTrack.startTrack("getCloudProfile-1");
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getCloudProfile:native init is not finished!");
            PerformanceTrack.endTrack("getCloudProfile-1");
            return null;
        }
        PerformanceTrack.startTrack("getCloudProfile");
        CloudAccountProfile cloudAccountProfile = LogicInterface.getCloudProfile();
        PerformanceTrack.endTrack("getCloudProfile");
        // A null native profile turns into a null result, just as the not-initialized case does.
        if (cloudAccountProfile == null) {
            PerformanceTrack.endTrack("getCloudProfile-1");
            return null;
        }
        CloudProfile profile = new CloudProfile();
        profile.state = cloudAccountProfile.m_iState;
        profile.userNumber = cloudAccountProfile.m_strUserName;
        profile.errorMsg = cloudAccountProfile.m_strErrorMsg;
        // isEnabled comes from stored settings, not from the native profile, so a profile can be
        // enabled yet show any login state.
        profile.isEnabled = Settings.System.Cloud.getEnable();
        DebugLog.i(TAG, "getCloudProfile:" + profile.toString());
        PerformanceTrack.endTrack("getCloudProfile-1");
        return profile;
    }

    /**
     * True only when a profile exists, its state equals 2 and cloud is enabled in settings.
     */
    public boolean isCloudLogin(){
        CloudProfile profile = getCloudProfile();
        return profile != null && profile.state == 2 && profile.isEnabled;
    }

    /**
     * Returns false before native init instead of calling into the logic layer.
     */
    public boolean isUsingYMSAccount(){
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "isUsingYMSAccount:native init is not finished!");
            return false;
        }
        return LogicInterface.isUsingYMSAccount();
    }


    /**
     * Delegates to YmsConferenceManager only after native init; before that it logs and answers
     * false.
     */
    public boolean isShowMeetingTab() {
        if (NativeInit.isInited()) {
            return YmsConferenceManager.getInstance().isSupportSchedule();
        }
        DebugLog.e(TAG, "isShowMeetingTab Native is not Init");
        return false;
    }

    /**
     * Pushes the current local IP, which is an empty string before native init, along with the
     * static NAT mode and address to NetworkNotifier, so listeners of that notifier get fresh
     * values on each network change.
     */
    @Override
    public void OnNetworkChanged(String netWorkInfo) {
        String localIp = getLocalIp();
        String publicIp = Settings.Network.StaticNat.getAddress();
        NetworkNotifier.getInstance().updateIp(localIp);
        NetworkNotifier.getInstance().updateNatState(Settings.Network.StaticNat.getMode(), publicIp);
        DebugLog.i(TAG, "OnNetworkChanged ip:" + localIp + " public ip:" + publicIp);
    }

    /**
     * Synchronized, with a contains check, so adding the same listener twice keeps a single entry
     * and it is notified once per event.
     */
    public synchronized void registerAccountListener(AccountStateListener listener){
        if(!mLsnrs.contains(listener)){
            mLsnrs.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public synchronized void unregisterAccountListener(AccountStateListener listener){
        mLsnrs.remove(listener);
    }

    /**
     * One try wraps the whole loop, so an exception from any listener skips the remaining
     * listeners and the CloudManager call; null entries are skipped.
     */
    @Override
    public void OnAccountStateChaned(int iAccId, int iState, int iUnRegisterCause) {
        try {
            PerformanceTrack.startTrack("OnAccountStateChaned");
            DebugLog.i(TAG, "OnAccountStateChaned account:" + iAccId +
                    " state:" + iState + " protocol:" + iUnRegisterCause);
            for (AccountStateListener acclistener : mLsnrs) {
                if (acclistener != null) {
                    acclistener.onAccountStateChanged(iAccId, iState, iUnRegisterCause);
                }
            }
            // CloudManager is notified after every registered listener has returned.
            CloudManager.getInstance().accountChange(iAccId, iState, iUnRegisterCause);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnAccountStateChaned " + e.getLocalizedMessage());
        }
        // The end of the track sits outside the try, so it is recorded even when a listener
        // throws.
        PerformanceTrack.endTrackWithWarning("OnAccountStateChaned");
    }

    /**
     * Unlike the state handler, each listener gets its own try, so one failing listener does not
     * stop the others from hearing about the NAT change.
     */
    @Override
    public void OnAccountNatInfoChaned(int iAccId, int iNatInfo) {
        for (AccountStateListener acclistener : mLsnrs){
            try {
                acclistener.onAccountNatInfoChaned(iAccId, iNatInfo);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "exception:OnAccountNatInfoChaned " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Records whether the device is on a mobile network, as judged by NetworkUtils; call it when
     * connectivity changes so that the 3G bandwidth pair in the call settings matches the active
     * link.
     */
    public void update3GNetworkState() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "update3GNetworkState:native init is not finished!");
            return;
        }
        boolean isUsingMobileNetwork = NetworkUtils.
                isUsingMobileNetwork(AppWrapper.getApp());
        Settings.User.AdvanceCall.setIsUsing3GNetwork(isUsingMobileNetwork);
    }

    /**
     * Plain pass-through with no native-init guard; getCloudProfile reads this flag back as
     * isEnabled.
     */
    public void setCloudEnable(boolean enabled){
        Settings.System.Cloud.setEnable(enabled);
    }

    public boolean getCloudEnable(){
        return Settings.System.Cloud.getEnable();
    }

    /**
     * Remembered state of whether cloud contacts were shown the last time the contact list was opened.
     * @return the remembered value
     */
    public int getCloudContactShowLastTime(){
        return  Settings.User.ContactRemember.getCloudContactShowLastTime();
    }

    public boolean setCloudContactShowLastTime(int show){
        return  Settings.User.ContactRemember.setCloudContactShowLastTime(show);
    }

    /**
     * The WLAN and mobile call-feature flags are independent booleans stored and read without any
     * native-init guard.
     */
    public void setCallFeatureWlan(boolean yes){
        Settings.User.CallFeature.setWlanCustom(yes);
    }
    public boolean isCallFeatureWlan(){
        return Settings.User.CallFeature.isWlanCustom();
    }
    public void setCallFeatureMobile(boolean yes){
        Settings.User.CallFeature.setMobileCustom(yes);
    }
    public boolean isCallFeatureMobile(){
        return Settings.User.CallFeature.isMobileCustom();
    }

    /**
     * Returns the result of the underlying store call unchanged.
     */
    public boolean setNoiceBlockEnable(boolean enable) {
        return Settings.User.AdvanceCall.setNoiceBlock(enable);
    }

    public boolean isNoiceBlockEnable() {
        return Settings.User.AdvanceCall.isNoiceBlock();
    }

    /*
    * another process is exiting
    * */
    public boolean isQuit(String appId, Context context) {
        // MODE_MULTI_PROCESS makes Android reload the file from disk instead of trusting a cached
        // copy, which is needed when another process writes the flag.
        int processFlags = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
        Context targetContext;
        try {
            // Opens the other package's context so its preference file can be read;
            // CONTEXT_IGNORE_SECURITY is passed as the flag for that lookup.
            targetContext = context.createPackageContext(appId, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package is not installed, the method falls back to the caller's own
            // preference file, so it then reports this app's flag.
            targetContext = context;
        }
        SharedPreferences preferences = targetContext.getSharedPreferences("multi_process_setting", processFlags);
        // An absent key reads as false, so a process that never called setQuit counts as not
        // quitting.
        return preferences.getBoolean("quit", false);
    }

    @SuppressLint("ApplySharedPref")
    public void setQuit(Context context, boolean quit) {
        // Writes to the same file name and key that isQuit reads, using the caller's own context.
        int processFlags = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
        SharedPreferences preferences = context.getSharedPreferences("multi_process_setting", processFlags);
        // commit, rather than apply, makes the write synchronous, so another process reading right
        // afterwards finds it on disk; the SuppressLint annotation silences the lint hint about
        // this choice.
        preferences.edit().putBoolean("quit", quit).commit();
    }

    /**
     * check udp
     *
     * @param devname MODEL
     * @return true if the model is listed as not supporting UDP
     */
    public boolean isNotSupportUdpDev(String devname) {
        // The stored value is a comma-separated list of model names; an empty or null list means
        // every model is treated as supporting UDP.
        String devlist = Settings.System.ModelAdaptation.getNotSupportUdpDevs();
        if (!TextUtils.isEmpty(devlist)) {
            // Entries are compared exactly, with no trimming or case folding; for example, the
            // list "A1,B2" matches "B2", while "A1, B2" does not match it because of the space.
            String[] devs = devlist.split(",");
            for (String dev : devs) {
                if (dev.equals(devname)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false before native init rather than calling the native check.
     */
    public boolean isExistCrashForReport() {
        if (NativeInit.isInited()) {
            return LogicInterface.isExistCrashForReport();
        } else {
            YlLog.e(TAG, "isExistCrashForReport, Native not Init");
        }
        return false;
    }

    public void disposeCrashReports() {
        if (NativeInit.isInited()) {
            LogicInterface.disposeCrashReports();
            // Re-queries the crash state right after disposal and logs it, so the log shows
            // whether the reports are actually gone.
            DebugLog.d(TAG, "current state：" + isExistCrashForReport());
        } else {
            YlLog.e(TAG, "disposeCrashReports, Native not Init");
        }
    }

    /**
     * The camera and audio open flags are plain stored booleans read and written with no
     * native-init guard.
     */
    public boolean isCameraOpen() {
        return Settings.Default.Setting.isCameraOpen();
    }

    public void setCameraOpen(boolean open) {
        Settings.Default.Setting.setCameraOpen(open);
    }

    public boolean isAudioOpen() {
        return Settings.Default.Setting.isAudioOpen();
    }

    public void setAudioOpen(boolean open) {
        Settings.Default.Setting.setAudioOpen(open);
    }

    /**
     * The SDK, develop and on-hook accessors pass straight through to the system SDK settings and
     * return their results unchanged.
     */
    public boolean getSdkEnable() {
        return Settings.System.Sdk.getEnable();
    }

    public boolean setDevelopEnable(boolean enable) {
        return Settings.System.Sdk.setDevelopEnable(enable);
    }

    public boolean getDevelopEnable() {
        return Settings.System.Sdk.getDevelopEnable();
    }

    public boolean setOnHook(boolean isOnHook) {
        return Settings.System.Sdk.setOnHook(isOnHook);
    }

    public boolean getOnHook() {
        return Settings.System.Sdk.getOnHook();
    }

    public boolean isUseBuildinAec() {
        try {
            // The tuning value is a string; a null or non-numeric value makes Integer.valueOf
            // throw, and the catch below turns that into false, as does any value other than 1.
            if (Integer.valueOf(LogicInterface.getTuneDeviceInfo("buildin_aec")) == 1) {
                return  true;
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "isUseBuildinAec FAILED",e);
        }
        return false;
    }
}
