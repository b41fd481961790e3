/*
 * Checks how VideoMeetingActivity registers the video account that LoginMeetingActivity hands on
 * to it. setUp waits for the SDK to be ready and caches a fallback account for 8002. enter types a
 * number and password into the login form and follows the intent that the form starts. It builds
 * the meeting activity from that intent and keeps the controller so tearDown can destroy it. Tests
 * then read the registered profile from the SDK, the latest toast, and whether the activity
 * finishes.
 */
package com.mg.djy.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lanvilio.sdk.LanvilioApi;
import com.lanvilio.sdk.LanvilioApiTest;
import com.mg.djy.R;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.bean.UserInfo;
import com.mg.djy.util.ShareCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoMeetingActivityTest {
    /**
     * Set by enter. Every test calls enter, so tearDown can destroy the controller without a null
     * check.
     */
    private ActivityController<VideoMeetingActivity> controller;

    @Before
    public void setUp() throws InterruptedException {
        // The SDK must be ready before any screen registers with it.
        LanvilioApiTest.awaitInit();
        AccountInfo account = new AccountInfo();
        account.info = new UserInfo();
        // Cached video account used when the login form is left empty.
        account.info.shipinusername = "8002";
        account.info.shipinpassword = "abc123";
        account.shipinurl = "127.0.0.1";
        account.serverip = "127.0.0.1";
        ShareCacheUtils.saveAccountInfo(RuntimeEnvironment.getApplication(), account);
    }

    private VideoMeetingActivity enter(String name, String pass) {
        LoginMeetingActivity login = Robolectric.setupActivity(LoginMeetingActivity.class);
        ((EditText) login.findViewById(R.id.login_meeting_number)).setText(name);
        ((EditText) login.findViewById(R.id.login_meeting_pass)).setText(pass);
        login.onClickLoginMeeting(null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Confirms that the login screen forwards to the meeting menu before that activity is
        // built from the same intent, extras included.
        assertEquals(VideoMeetingActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(VideoMeetingActivity.class, next).setup();
        return controller.get();
    }

    /** The SDK keeps its listeners across tests: each screen is destroyed, so it unregisters. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void registersWithTheTypedAccountAndStaysOnTheMenu() {
        VideoMeetingActivity activity = enter("8001", "123456");
        // The loading dialog shown during registration must be dismissed once registration
        // succeeds.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertFalse(activity.isFinishing());
        assertEquals("8001", LanvilioApi.instance().getCloudProfile().userNumber);
    }

    @Test
    public void emptyFieldsRegisterWithTheCachedAccount() {
        // Empty fields fall back to the cached 8002 account saved in setUp.
        VideoMeetingActivity activity = enter("", "");
        assertFalse(activity.isFinishing());
        assertEquals("8002", LanvilioApi.instance().getCloudProfile().userNumber);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndCloses() {
        // A wrong password shows the error toast, and the activity finishes itself.
        VideoMeetingActivity activity = enter("8001", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutMenuUnregisters() {
        VideoMeetingActivity activity = enter("8001", "123456");
        activity.onClickVideoMenu(activity.findViewById(R.id.video_menu_hyzx));
        // Idles the main looper so that the logout result posted to it is handled before the
        // checks.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(5, LanvilioApi.instance().getCloudProfile().state);
    }
}
