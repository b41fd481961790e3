package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native methods of nortaDex.LogicInterface (the video engine); see Engine.
 */
@Implements(value = LogicInterface.class, isInAndroidSdk = false)
public class ShadowLogicInterface {
    @Implementation
    protected static String getConfig(String section, String key, int type, String strdefault) {
        return Engine.getConfig(section, key, strdefault);
    }

    @Implementation
    protected static boolean setConfig(String section, String key, int type, String value, String userTypeRegular) {
        return Engine.setConfig(section, key, value);
    }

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

    @Resetter
    public static void reset() {
        Engine.reset();
    }
}
