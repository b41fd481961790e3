/*
 * Drives the LanvilioApi singleton under Robolectric, using the nortaDex Engine to raise
 * native-side events: cloud login results, meeting-list and call-log changes, calls and gatekeeper
 * state. Each test first waits for the application's SDK start-up on AsyncTask's serial executor.
 * It then attaches a RegistListener that appends "cloud N" or "h323 N" to the per-test events
 * list. Other listeners added inside a test append to the same list, so one toString comparison
 * checks which callbacks fired and their exact order.
 */
package com.lanvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.H323Profile;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.vcm.logic.util.LogicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import nortaDex.Engine;

@RunWith(RobolectricTestRunner.class)
public class LanvilioApiTest {
    /**
     * Callback log in arrival order; assertions compare its toString, for example "[cloud 1, cloud
     * 2]", so both the states and their order must match.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every API call in these tests goes through this shared instance; the Engine calls below
     * produce the events it reports.
     */
    private final LanvilioApi api = LanvilioApi.instance();

    /** MyApplication starts the SDK on AsyncTask's serial executor; waits until that init ran. */
    public static void awaitInit() throws InterruptedException {
        // The serial executor runs one task at a time in submission order, so a countdown queued
        // now can only run after the start-up task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Bounds the wait to 10 s so a stuck start-up fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs anything start-up posted to the main thread, so no delayed callback leaks into a
        // test's event list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws InterruptedException {
        // Waits first so the listener registration and every later API call meet an initialized
        // SDK.
        awaitInit();
        // Records both registration channels in one list, so a test can assert that an action
        // produced cloud states only, H.323 states only, or a mix in a given order.
        api.addRegistListener(new RegistListener() {
            @Override
            public void onCloudRegist(int state) {
                events.add("cloud " + state);
            }

            @Override
            public void onH323Regist(int state) {
                events.add("h323 " + state);
            }
        });
    }

    @Test
    public void initRegistersTheListeners() {
        // Confirms that awaitInit's wait covered the native start-up.
        assertTrue(NativeInit.isInited());
        // Only list updates are logged, so the other meeting callbacks can never show up in
        // events.
        api.addMeetingListener(new MeetingListener() {
            public void onMeetingDelete(String m, String s) { }
            public void onMeetingDetailUpdate(String m, String s) { }
            public void onMeetingEnd(String m, String s) { }
            public void onMeetingStart(String m, String s) { }
            public void onMeetingListUpdate() {
                events.add("meetings");
            }
        });
        api.addCalllogListener(() -> events.add("calllog"));
        // Talk events arrive with an integer code and are logged as "talk N".
        api.setExtInterface(new ExternalInterface() {
            @Override
            public void onTalkEvent(int event, Bundle params) {
                events.add("talk " + event);
            }
        });
        // Empty server and address strings still give the full cloud 1 then cloud 2 sequence in
        // the expected list.
        api.registerYms("8001", "123456", "", "");
        Engine.meetingListChanged();
        Engine.callLogChanged();
        // incomingCall returns a handle for the ringing call, which remoteHangup ends without the
        // call being answered.
        Engine.remoteHangup(Engine.incomingCall("8002"));
        // Callbacks reach the listeners through the main looper; idling delivers them all before
        // the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        // the call rung in and given up is a missed call: a new history entry and the unread count
        assertEquals("[cloud 1, cloud 2, calllog, calllog, calllog, meetings, talk 27]", events.toString());
    }

    @Test
    public void registerYmsLogsInAndUnregistCloudLogsOut() {
        // Explicit server and address; the cloud profile is expected to hold the user number and
        // report logged in afterwards.
        api.registerYms("8001", "123456", "yms.local", "127.0.0.1");
        assertEquals("8001", api.getCloudProfile().userNumber);
        assertTrue(api.getCloudProfile().isLoged());
        // The schedule flag read through LogicManager is expected to be on once this account is
        // logged in.
        assertTrue(LogicManager.isSupportShcedule().getBody().getBEnableShcedule());
        // Logging out adds state 5 after the login's 1 and 2, and the profile keeps 5 as its
        // state.
        api.unregistCloud();
        assertEquals("[cloud 1, cloud 2, cloud 5]", events.toString());
        assertEquals(5, api.getCloudProfile().state);
    }

    @Test
    public void loginErrorsReportTheCloudErrorCode() {
        // A wrong password yields 1 then 0, and the error code names the cause.
        api.registerYms("8001", "wrong", "", "");
        assertEquals(Engine.ERROR_WRONG_PASSWORD, api.getCloudLoginErrorCode());
        // A second failure through account login replaces the stored error code with the newer
        // one.
        api.registerCloudByAccount("127.0.0.1", "9999", "123456");
        assertEquals(Engine.ERROR_NO_SUCH_USER, api.getCloudLoginErrorCode());
        assertEquals("[cloud 1, cloud 0, cloud 1, cloud 0]", events.toString());
    }

    @Test
    public void cloudLoginByAccountAndByPincode() {
        // Each login replaces the profile: the account login gives 8002, then the pincode login
        // gives 8001, and each login adds its own 1, 2 pair.
        api.registerCloudByAccount("127.0.0.1", "8002", "abc123");
        assertEquals("8002", api.getCloudProfile().userNumber);
        api.registerCloudByPincode("127.0.0.1", "556677");
        assertEquals("8001", api.getCloudProfile().userNumber);
        assertEquals("[cloud 1, cloud 2, cloud 1, cloud 2]", events.toString());
    }

    @Test
    public void profilesAndSettingsKeepTheirValuesInTheEngineConfig() {
        // The profiles are plain field holders; the getters further down must return the same
        // values after the register calls.
        SipProfile sip = new SipProfile();
        sip.userName = "8001";
        sip.server = "127.0.0.1";
        sip.port = 5060;
        sip.isEnabled = true;
        api.registerSip(sip);
        H323Profile h323 = new H323Profile();
        // A non-ASCII name checks that text survives the trip through the engine config unchanged.
        h323.h323Name = "会议室";
        h323.gatekeeperServer1Port = 1719;
        h323.isH460Active = true;
        api.registerH323(h323);
        // Only this engine event reaches the listener; registering the SIP and H.323 profiles adds
        // no cloud or h323 entry.
        Engine.gatekeeperState(2);
        assertEquals("[h323 2]", events.toString());
        CallSetting setting = api.getCallSetting();
        // Changes the returned setting object and hands it back; true means it was stored.
        setting.callType = CallSetting.TYPE_H323;
        setting.downlinkBandwidth = CallSetting.BW_1024;
        assertTrue(api.setCallSetting(setting));
        assertTrue(api.setNoiceBlockEnable(true));

        SipProfile sipRead = api.getSipProfile();
        assertEquals("8001 127.0.0.1 5060 true", sipRead.userName + " " + sipRead.server + " " + sipRead.port + " " + sipRead.isEnabled);
        H323Profile h323Read = api.getH323Profile();
        assertEquals("会议室 1719 true", h323Read.h323Name + " " + h323Read.gatekeeperServer1Port + " " + h323Read.isH460Active);
        // The stored type and bandwidth read back as "H.323" and "1024".
        assertEquals("H.323 1024", api.getCallSetting().callType + " " + api.getCallSetting().downlinkBandwidth);
        assertTrue(api.isNoiceBlockEnable());
    }

    @Test
    public void compressLogFileZipsTheLogFolders() throws Exception {
        // One file goes into each log folder; the parent folders are created first because they
        // may not exist in a fresh test environment.
        File crash = new File(Constant.LANVILIO_NATIVE_LOG_PATH, "crash.txt");
        File logcat = new File(Constant.LANVILIO_LOGCAT_LOG_PATH, "logcat.txt");
        for (File log : new File[]{crash, logcat}) {
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "dump".getBytes());
        }
        // The archive is written to the fixed LANVILIO_LOGCAT_ZIP_PATH, and that path is returned.
        String zip = api.compressLogFile();
        assertEquals(Constant.LANVILIO_LOGCAT_ZIP_PATH, zip);
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.stream().forEach(entry -> names.add(entry.getName()));
        }
        // Entries are matched by bare file name, so the archive holds the files without their
        // folder prefixes; the name list doubles as the failure message.
        assertTrue(names.toString(), names.contains("logcat.txt") && names.contains("crash.txt"));
    }
}
