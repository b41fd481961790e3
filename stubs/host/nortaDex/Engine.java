package nortaDex;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native video engine (the libraries nortaDex.YlLog loads). A small in-memory
 * engine behind the Robolectric shadows of this package: its log goes to the console and to the
 * work dir's log folder, init ends in TalkListenerManager.OnInitFinish, config values live in a
 * map, and the cloud account logs in against the users of engine-data.json (stubs/data),
 * reporting through TalkListenerManager as the engine does; calls are kept by Calls. Tests play
 * the far end through the public static methods at the bottom.
 */
public class Engine {
    public static final int ACCOUNT_CLOUD = 1;
    public static final int ACCOUNT_H323 = 2;
    public static final int ERROR_WRONG_PASSWORD = 60001;
    public static final int ERROR_NO_SUCH_USER = 60002;

    static class User {
        String number;
        String name;
        String password;
        String pincode;
    }

    static class Data {
        List<User> users;
        List<String> noAnswer;
        List<String> encrypted;
    }

    private static Data data;
    private static final Map<String, String> config = new HashMap<>();
    private static int cloudState;
    private static int cloudErrorCode;
    private static String cloudNumber;
    private static boolean usingYms;

    static synchronized Data data() {
        if (data == null) {
            try (Reader reader = new InputStreamReader(Engine.class.getClassLoader().getResourceAsStream("engine-data.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(reader, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("engine-data.json unreadable", e);
            }
        }
        return data;
    }

    static synchronized void reset() {
        config.clear();
        cloudState = 0;
        cloudErrorCode = 0;
        cloudNumber = null;
        usingYms = false;
        Calls.reset();
    }

    static void log(String level, String tag, String msg) {
        String line = level + "/" + tag + ": " + msg;
        System.out.println(line);
        File dir = new File(JavaInterface.getInstance().getWorkDir(), "log");
        if (dir.isDirectory() || dir.mkdirs()) {
            try (FileWriter writer = new FileWriter(new File(dir, "engine.log"), true)) {
                writer.write(line + "\n");
            } catch (IOException ignored) {
                // a log line that cannot be written is dropped
            }
        }
    }

    static synchronized String getConfig(String section, String key, String def) {
        String value = config.get(section + "/" + key);
        return value == null ? def : value;
    }

    static synchronized boolean setConfig(String section, String key, String value) {
        config.put(section + "/" + key, value);
        return true;
    }

    /**
     * Logs the cloud account in: state 1 while checking, then 2, or 0 with the error code.
     */
    static boolean login(String userOrPin, String password, boolean byPincode, boolean yms) {
        TalkListenerManager.OnAccountEvent(ACCOUNT_CLOUD, 1, 2);
        User found = null;
        for (User user : data().users) {
            if ((byPincode ? user.pincode : user.number).equals(userOrPin)) {
                found = user;
            }
        }
        int state;
        synchronized (Engine.class) {
            if (found == null) {
                cloudErrorCode = ERROR_NO_SUCH_USER;
            } else if (!byPincode && !found.password.equals(password)) {
                cloudErrorCode = ERROR_WRONG_PASSWORD;
            } else {
                cloudErrorCode = 0;
                cloudNumber = found.number;
                usingYms = yms;
                config.put("System.Cloud/Enable", "1");
            }
            cloudState = cloudErrorCode == 0 ? 2 : 0;
            state = cloudState;
        }
        TalkListenerManager.OnAccountEvent(ACCOUNT_CLOUD, state, 2);
        return true;
    }

    static void cancelLogin() {
        synchronized (Engine.class) {
            cloudState = 5;
            cloudNumber = null;
            usingYms = false;
            config.put("System.Cloud/Enable", "0");
        }
        TalkListenerManager.OnAccountEvent(ACCOUNT_CLOUD, 5, 2);
    }

    static synchronized CloudAccountProfile cloudProfile() {
        CloudAccountProfile profile = new CloudAccountProfile();
        profile.m_iState = cloudState;
        profile.m_strUserName = cloudNumber;
        return profile;
    }

    static synchronized int cloudErrorCode() {
        return cloudErrorCode;
    }

    static synchronized boolean usingYms() {
        return usingYms;
    }

    /**
     * A number can be called when the phone book's directory has it.
     */
    static boolean exists(String number) {
        return PhoneBook.getCloudNameByNumber(number) != null;
    }

    /**
     * Every number that can be called answers, but those engine-data.json lists as noAnswer.
     */
    static boolean answers(String number) {
        return exists(number) && !data().noAnswer.contains(number);
    }

    /**
     * Calls with the numbers engine-data.json lists as encrypted are encrypted.
     */
    static boolean encrypted(String number) {
        return data().encrypted.contains(number);
    }

    // ---- the far end, played by a test ----

    /**
     * A call from number rings in; returns its call id.
     */
    public static int incomingCall(String number) {
        return Calls.incoming(number);
    }

    /**
     * The far end hangs up call callId (a call still ringing in is missed).
     */
    public static void remoteHangup(int callId) {
        Calls.end(callId, TalkLogicEvent.CallFinishEvent.FR_CANCELED, 487, false);
    }

    /**
     * The gatekeeper changes the H.323 account's registration state (2 registered).
     */
    public static void gatekeeperState(int state) {
        TalkListenerManager.OnAccountEvent(ACCOUNT_H323, state, TalkLogicEvent.AccountEvent.VoipProtocolH323);
    }

    /**
     * Call callId fails with SIP code code before it is answered (a call ringing in that breaks off).
     */
    public static void callFailed(int callId, int code) {
        Calls.end(callId, TalkLogicEvent.CallFinishEvent.FR_FAILED, code, false);
    }

    /**
     * The meeting server reports that the meeting list changed.
     */
    public static void meetingListChanged() {
        TalkListenerManager.OnYMSMeetingChanged("MM_LIST_UPDATE", "", "");
    }

    /**
     * The call log changed (a call was added).
     */
    public static void callLogChanged() {
        TalkListenerManager.OnPhoneBookEvent();
    }
}
