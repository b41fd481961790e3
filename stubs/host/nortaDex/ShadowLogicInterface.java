/*
 * Routes the engine's static calls to Engine for config and login, to Calls for dialing and media,
 * and to Conferences for rpc_call; the @Resetter runs Engine.reset between tests.
 */
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native methods of nortaDex.LogicInterface (the video engine); see Engine.
 */
@Implements(value = LogicInterface.class, isInAndroidSdk = false)
public class ShadowLogicInterface {
    /**
     * The type argument is dropped, so config reaches Engine only by section, key and value.
     */
    @Implementation
    protected static String getConfig(String section, String key, int type, String strdefault) {
        return Engine.getConfig(section, key, strdefault);
    }

    @Implementation
    protected static boolean setConfig(String section, String key, int type, String value, String userTypeRegular) {
        return Engine.setConfig(section, key, value);
    }

    /**
     * This stub always returns these two fixed cameras: front with type 1, then back with type 0.
     */
    @Implementation
    protected static cameraDevice[] getCameraList() {
        cameraDevice front = new cameraDevice();
        front.m_strName = "front";
        front.m_iType = 1;
        cameraDevice back = new cameraDevice();
        back.m_strName = "back";
        back.m_iType = 0;
        return new cameraDevice[]{front, back};
    }

    @Implementation
    protected static String getLocalIP() {
        return "127.0.0.1";
    }

    @Implementation
    protected static boolean premiseLoginByUserAndPassword(String user, String password, boolean remember, String domainName, String phoneIp) {
        return Engine.login(user, password, false, true);
    }

    @Implementation
    protected static boolean cloudLoginByUserAndPassword(String user, String password, boolean checkDomain, String domain) {
        return Engine.login(user, password, false, false);
    }

    @Implementation
    protected static boolean cloudLoginByPincode(String pincode, String domain) {
        return Engine.login(pincode, null, true, false);
    }

    @Implementation
    protected static void cloudCancelLogin() {
        Engine.cancelLogin();
    }

    @Implementation
    protected static CloudAccountProfile getCloudProfile() {
        return Engine.cloudProfile();
    }

    @Implementation
    protected static int getCloudErrorCode() {
        return Engine.cloudErrorCode();
    }

    @Implementation
    protected static boolean isUsingYMSAccount() {
        return Engine.usingYms();
    }

    /**
     * The callType, account and gatekeeper arguments are dropped. Only h323Redial dials over
     * H.323; the other dial methods use SIP.
     */
    @Implementation
    protected static int makeCall(int callType, boolean video, String number) {
        return Calls.dial(number, video, LogicInterface.PROTOCOL_SIP);
    }

    @Implementation
    protected static int redial(boolean video, String number) {
        return Calls.dial(number, video, LogicInterface.PROTOCOL_SIP);
    }

    @Implementation
    protected static int sipRedial(boolean video, int sipAccountId, String number) {
        return Calls.dial(number, video, LogicInterface.PROTOCOL_SIP);
    }

    @Implementation
    protected static int h323Redial(boolean video, String gkAddress, String number) {
        return Calls.dial(number, video, LogicInterface.PROTOCOL_H323);
    }

    @Implementation
    protected static boolean answer(int callId) {
        return Calls.answer(callId);
    }

    @Implementation
    protected static void hangup(int callId) {
        // Hangup finishes the call as canceled with 487, while refuseCall uses refused with 603.
        Calls.hangup(callId, TalkLogicEvent.CallFinishEvent.FR_CANCELED, 487);
    }

    @Implementation
    protected static boolean refuseCall(int callId) {
        return Calls.hangup(callId, TalkLogicEvent.CallFinishEvent.FR_REFUSED, 603);
    }

    @Implementation
    protected static TalkData getCallData(int callId) {
        return Calls.callData(callId);
    }

    @Implementation
    protected static TalkStatistics getCallStatistics(int callId) {
        return Calls.statistics(callId);
    }

    @Implementation
    protected static void mute(int callId) {
        Calls.setMute(callId, true);
    }

    @Implementation
    protected static void unMute(int callId) {
        Calls.setMute(callId, false);
    }

    /**
     * The call id is not passed on to Calls.
     */
    @Implementation
    protected static void muteVideo(int callId) {
        Calls.setCameraMuted(true);
    }

    @Implementation
    protected static void unMuteVideo(int callId) {
        Calls.setCameraMuted(false);
    }

    @Implementation
    protected static int getCameraState() {
        return Calls.cameraState();
    }

    @Implementation
    protected static void switchCamera(String uniqueId) {
        Calls.setCamera(uniqueId);
    }

    @Implementation
    protected static void sendDTMF(int callId, int dtmf) {
        Calls.sendDtmf(callId, (char) dtmf);
    }

    @Implementation
    protected static void setVolumn(int volume) {
        Calls.setVolume(volume);
    }

    @Implementation
    protected static void setAudioMode(int mode) {
        Calls.setAudioMode(mode);
    }

    @Implementation
    protected static int getAudioMode() {
        return Calls.audioMode();
    }

    @Implementation
    protected static String rpc_call(String json) {
        return Conferences.rpcCall(json);
    }

    @Resetter
    public static void reset() {
        Engine.reset();
    }
}
