/*
 * Robolectric tests that drive the call screen's in-call controls. Each test dials through the
 * dial-pad helper and advances the main looper past the ringing time so the call is in talk. It
 * then taps views, sends keys or rotates, and checks three things together: what the window shows,
 * the state read back through Calls, and the talk events gathered in the events list. setUp
 * registers the listener that fills that list once the API has initialised. tearDown restores the
 * two config flags, turns the camera back on, hangs up and idles, then destroys whatever activity
 * the test left open.
 */
package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.common.CallManager;
import com.lanvilio.sdk.LanvilioApi;
import com.lanvilio.sdk.LanvilioApiTest;
import com.mg.djy.R;
import com.mg.djy.WebViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nortaDex.Calls;
import nortaDex.Engine;

/**
 * The talking screen's controls on a call placed from the dial pad, with the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkingControlsTest {
    /**
     * Controller of the activity under test. It is null until open runs, and tests that destroy
     * the activity themselves set it back to null so tearDown does not destroy it a second time.
     */
    private ActivityController<CallActivity> screen;
    private CallActivity activity;
    /**
     * Event codes from the external interface in arrival order. talk clears it once the call is
     * answered, so assertions see only what the controls caused.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        // The listener is registered only after the API has finished initialising.
        LanvilioApiTest.awaitInit();
        LanvilioApi.instance().setExtInterface(new ExternalInterface() {
            @Override
            public void onTalkEvent(int event, Bundle params) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        // These flags live on a shared config object that some tests change, so they are reset
        // here to keep one test's setting out of the next.
        TalkManager.getCfg().IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN = true;
        TalkManager.getCfg().IS_ENABLE_AUTO_BRIGHTNESS_MODE = false;
        // The camera mute state read through Calls outlives the call, so a test that leaves the
        // camera off has it turned back on here.
        if (Calls.isCameraMuted()) {
            CallManager.getInstance().setLocalVideoEnabled2(true);
        }
        if (CallManager.getInstance().isBusy()) {
            CallManager.getInstance().hangUp();
        }
        // Gives the hang-up four seconds of looper time to run its posted work before the activity
        // is torn down.
        idle(4000);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        LanvilioApi.instance().setExtInterface(null);
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs whatever falls due, so
        // waits cost no real time; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Dials number with the dial pad's button and waits until the far end answers. */
    private void talk(String number, String button) {
        // The dial-pad helper taps the given button, and the activity it started is the intent
        // that opens the call screen here.
        open(shadowOf(CallScreenTest.dialPad(number, button)).getNextStartedActivity());
        // Advancing by the ringing time lets the far end answer, and clearing the list drops the
        // events from dialling and ringing.
        idle(Calls.RING_MILLIS);
        events.clear();
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start, resume and visible in one call.
        screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        activity = screen.get();
        // Runs what the lifecycle callbacks posted, so the first assertions see the laid-out
        // screen.
        idle(0);
    }

    private List<String> shown() {
        return CallScreenTest.texts(activity.getWindow().getDecorView());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Taps the view and lets what it started in the background (AsyncTasks) report back. */
    private void tap(int id) {
        // The click runs synchronously; awaitInit then serves as the wait for the background work
        // it started, and an interruption fails the test rather than being declared by every test.
        view(id).performClick();
        try {
            LanvilioApiTest.awaitInit();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void key(int keyCode) {
        // Both halves of the key press are sent because a handler may act on either one, and
        // idle(0) then runs what they posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
    }

    private List<Integer> takeEvents() {
        // Copies and then clears, so each call returns only the events since the previous one.
        List<Integer> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    /** Whether the button's background shows a state other than its plain one. */
    private static boolean highlighted(View button) {
        StateListDrawable background = (StateListDrawable) button.getBackground();
        // The last state drawable is taken as the plain look, and the button counts as highlighted
        // whenever the drawable matching its current state is any other one.
        return background.getCurrent() != background.getStateDrawable(background.getStateCount() - 1);
    }

    private static int callId() {
        // The id of the cached session is the key Calls uses for per-call state such as mute and
        // DTMF.
        return CallManager.getInstance().getCacheSession().getId();
    }

    /** The seconds the shown call timer counts. */
    private int timer() {
        TextView timer = view(R.id.call_timer);
        assertTrue(timer.isShown());
        // Parses the "hh:mm:ss" text: "00:01:05" gives 0*3600 + 1*60 + 5 = 65. Text with fewer
        // than three parts throws.
        String[] parts = timer.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private void rotate(String orientation) {
        // A qualifier such as "+land" is added to the current ones, and configurationChange hands
        // the new configuration to the activity, which may rebuild its views.
        RuntimeEnvironment.setQualifiers(orientation);
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(0);
    }

    @Test
    public void muteAndUnmuteTheMicrophone() {
        talk("8001", "视频呼叫");
        View mute = view(R.id.mute);

        tap(R.id.mute);
        assertTrue(highlighted(mute));
        assertTrue(shown().contains("已静音"));
        assertTrue(Calls.isMuted(callId()));
        // One tap posts exactly one event, so the list holds a single entry.
        assertEquals(Arrays.asList(ExternalInterface.EVENT_AUDIO_MUTE), takeEvents());

        tap(R.id.mute);
        assertFalse(highlighted(mute));
        assertFalse(shown().contains("已静音"));
        assertFalse(Calls.isMuted(callId()));
        assertEquals(Arrays.asList(ExternalInterface.EVENT_AUDIO_UNMUTE), takeEvents());
    }

    @Test
    public void stopAndRestartMyVideo() {
        talk("8001", "视频呼叫");
        ToggleButton stop = view(R.id.stopVideo);

        tap(R.id.stopVideo);
        assertEquals("开启视频", stop.getText().toString());
        assertTrue(highlighted(stop));
        assertTrue(shown().contains("摄像头已关闭"));
        assertTrue(Calls.isCameraMuted());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_VIDEO_MUTE), takeEvents());

        tap(R.id.stopVideo);
        assertEquals("关闭视频", stop.getText().toString());
        assertFalse(highlighted(stop));
        assertFalse(shown().contains("摄像头已关闭"));
        assertFalse(Calls.isCameraMuted());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_VIDEO_UNMUTE), takeEvents());
    }

    @Test
    public void switchCameraWaitsForTheCameraBeforeTheNextSwitch() {
        talk("8001", "视频呼叫");
        assertTrue(view(R.id.switchCamera).isShown());
        // The camera in use before any switch, compared against after the taps.
        String first = Calls.camera();

        // A second tap before the camera has reported is ignored.
        view(R.id.switchCamera).performClick();
        view(R.id.switchCamera).performClick();
        // The first tap has already switched the camera even though its report has not arrived
        // yet.
        assertFalse(Calls.camera().equals(first));

        // Running the posted camera report lets the next tap through, which switches back to the
        // first camera.
        idle(0);
        tap(R.id.switchCamera);
        assertEquals(first, Calls.camera());
        // Every tap posts the event, the one ignored too.
        assertEquals(Collections.nCopies(3, ExternalInterface.EVENT_SWITCH_CAMERA), takeEvents());
    }

    @Test
    public void switchSpeakerOnAnAudioCall() {
        talk("8001", "语音呼叫");
        View speaker = view(R.id.switchSpeaker);
        assertTrue(speaker.isShown() && highlighted(speaker));
        // The speaker starts highlighted with audio mode 1, and switching it off moves the mode to
        // 2.
        assertEquals(1, Calls.audioMode());

        tap(R.id.switchSpeaker);
        assertFalse(highlighted(speaker));
        assertEquals(2, Calls.audioMode());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_SPEAKER_OFF), takeEvents());

        tap(R.id.switchSpeaker);
        assertTrue(highlighted(speaker));
        assertEquals(1, Calls.audioMode());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_SPEAKER_ON), takeEvents());
    }

    @Test
    public void volumeKeysChangeTheVolumeWindowsLevel() {
        talk("8001", "视频呼叫");
        int volume = CallManager.getInstance().getVolumn();

        // Only the down event is sent, so the volume window stays up between presses. Each press
        // moves the level by 10: a level of 60 shows "音量 50%" and goes back to 60 on the up key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(0);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertEquals(Arrays.asList("音量 " + (volume - 10) + "%"), CallScreenTest.texts(window.getContentView()));
        assertEquals(volume - 10, Calls.volume());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(0);
        assertEquals(Arrays.asList("音量 " + volume + "%"), CallScreenTest.texts(window.getContentView()));
        assertEquals(volume, Calls.volume());

        // Releasing the key starts the hide, and the window is gone once a second of looper time
        // has passed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle(1000);
        assertFalse(window.isShowing());
    }

    @Test
    public void dtmfDigitsFromTheDialSheetReachTheEngine() {
        talk("8001", "语音呼叫");
        // A plain call has no "更多" on its menu bar; the dial sheet has its own button there.
        assertFalse(shown().contains("更多"));

        tap(R.id.dtmf);
        // The dial sheet shows its keys once it is open.
        assertTrue(shown().containsAll(Arrays.asList("1", "5", "9", "*", "0", "#")));
        assertEquals(Arrays.asList(ExternalInterface.EVENT_SHOW_DTMF), takeEvents());
        tap(R.id.dtmf_key_1);
        tap(R.id.dtmf_key_star);
        tap(R.id.dtmf_key_0);
        tap(R.id.dtmf_key_pound);
        // The digits appear in tap order on the sheet, and the same string is recorded for this
        // call.
        assertEquals("1*0#", ((TextView) view(R.id.dtmf_digits)).getText().toString());
        assertEquals("1*0#", Calls.dtmfOf(callId()));

        // Back closes only the sheet: its keys are gone and the dtmf button is deselected, while
        // the call screen stays open.
        key(KeyEvent.KEYCODE_BACK);
        assertNull(view(R.id.dtmf_key_1));
        assertFalse(view(R.id.dtmf).isSelected());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void minimizeShowsTheFloatingPanelAndTheTapReturnsWithTheStateKept() {
        talk("8002", "视频呼叫");
        tap(R.id.mute);
        tap(R.id.stopVideo);
        assertTrue(shown().contains("已加密"));
        // Drops the events from muting and stopping video so only the minimise event is checked.
        events.clear();
        // Overlay drawing is allowed, so minimise goes ahead instead of asking for the permission.
        ShadowSettings.setCanDrawOverlays(true);

        tap(R.id.minimize);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_MINIMIZE), takeEvents());
        // Minimising starts a service. Building it from the started intent and creating it puts
        // the floating panel into the window manager.
        ServiceController<TalkingService> service = Robolectric.buildService(TalkingService.class,
                shadowOf(activity.getApplication()).getNextStartedService()).create();
        // The finished activity is destroyed here and screen is set to null, so tearDown does not
        // destroy it again.
        screen.pause().stop().destroy();
        screen = null;
        List<View> windows = windows();
        // The floating panel is taken as the last view added to the window manager.
        View panel = windows.get(windows.size() - 1);
        assertTrue(CallScreenTest.texts(panel).containsAll(Arrays.asList("李娜", "8002")));

        // Tapping the panel removes it and starts the call screen again; open then builds the
        // activity from that intent.
        panel.performClick();
        idle(0);
        assertFalse(windows().contains(panel));
        assertEquals(Arrays.asList(ExternalInterface.EVENT_SHOW_TALK), takeEvents());
        open(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertTrue(shown().containsAll(Arrays.asList("李娜", "已加密", "已静音", "摄像头已关闭", "开启视频")));
        assertTrue(highlighted(view(R.id.mute)) && highlighted(view(R.id.stopVideo)));
        assertTrue(Calls.isMuted(callId()));
        assertTrue(Calls.isCameraMuted());
        // The service is destroyed once the screen is back, as the panel is no longer needed.
        service.destroy();

        // The controls go on from the kept state.
        events.clear();
        tap(R.id.mute);
        tap(R.id.stopVideo);
        assertFalse(highlighted(view(R.id.mute)) || highlighted(view(R.id.stopVideo)));
        assertTrue(shown().containsAll(Arrays.asList("静音", "关闭视频")));
        assertFalse(Calls.isMuted(callId()) || Calls.isCameraMuted());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_AUDIO_UNMUTE, ExternalInterface.EVENT_VIDEO_UNMUTE),
                takeEvents());
    }

    @Test
    public void autoBrightnessWithoutTheRightToChangeSettingsAsksForItOnce() {
        // Auto brightness is enabled while the system mode is manual and the write-settings op is
        // refused, so the screen has to ask for the right.
        TalkManager.getCfg().IS_ENABLE_AUTO_BRIGHTNESS_MODE = true;
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        talk("8001", "视频呼叫");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // back from the settings screen without the right, the call goes on
        screen.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static List<View> windows() {
        // The shadow window manager lists every view added with addView, including the floating
        // panel.
        return ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void minimizeWithoutTheOverlayPermissionAsksForIt() {
        talk("8001", "视频呼叫");
        // With overlays refused, minimise has to ask instead of finishing.
        ShadowSettings.setCanDrawOverlays(false);

        tap(R.id.minimize);
        assertTrue(shown().contains("需要悬浮窗权限"));
        assertFalse(activity.isFinishing());
        // While the permission is missing, no event is posted and no service is started.
        assertTrue(events.isEmpty());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        tap(R.id.permission_cancel);
        assertFalse(shown().contains("需要悬浮窗权限"));
    }

    @Test
    public void statisticsShowTheEngineFiguresAndCloseWithBack() throws InterruptedException {
        talk("8002", "视频呼叫");
        // The engine's figures come every 2.5 s of real time, the first one is skipped.
        Thread.sleep(3000);
        tap(R.id.time_container);
        List<String> figures = shown();
        assertTrue(figures.contains("通话统计"));
        assertTrue(figures.get(figures.indexOf("通话统计") + 1).startsWith("对端：李娜（8002）"));
        // The audio figures run from the audio heading up to the video heading, and the video
        // figures run from there to the end.
        List<String> audio = figures.subList(figures.indexOf("音频"), figures.indexOf("视频"));
        List<String> video = figures.subList(figures.indexOf("视频"), figures.size());
        assertTrue(audio.containsAll(Arrays.asList("OPUS", "64 kbps", "48000 Hz", "1%")));
        assertTrue(video.containsAll(Arrays.asList("H.264", "1024 kbps", "1280x720", "30 fps", "2%")));
        assertEquals(Arrays.asList(ExternalInterface.EVENT_SHOW_STATISTIC), takeEvents());

        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shown().contains("通话统计"));
        assertFalse(activity.isFinishing());

        // The next call starts without the last call's figures.
        CallManager.getInstance().hangUp();
        idle(4000);
        // The old screen is destroyed before dialling again, so the new call opens a fresh
        // activity.
        screen.pause().stop().destroy();
        talk("8001", "语音呼叫");
        tap(R.id.time_container);
        assertTrue(shown().contains("暂无统计数据"));
        key(KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void lostAudioOnAnAudioCallShowsTheNetworkUnstable() throws InterruptedException {
        // The finally block sets the loss back to 1 so other tests see the level they expect.
        Calls.setAudioLoss(25);
        try {
            talk("8002", "语音呼叫");
            Thread.sleep(3000);
            // The real sleep lets figures arrive, and the looper time lets the screen react to
            // them.
            idle(3000);
            assertTrue(shown().contains("当前网络不稳定"));
        } finally {
            Calls.setAudioLoss(1);
        }
    }

    @Test
    public void aSecondCallFailingDuringTheTalkLeavesTheTalkAsItWas() throws InterruptedException {
        talk("8002", "视频呼叫");
        Thread.sleep(3000);
        // a call rings in, is refused as busy and breaks off before the refusal is through
        Engine.callFailed(Engine.incomingCall("8003"), 480);
        idle(0);
        // The talk's figures are still there after the second call failed, so that failure did not
        // clear them.
        tap(R.id.time_container);
        assertTrue(shown().contains("通话统计"));
        assertFalse(shown().contains("暂无统计数据"));
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(CallManager.getInstance().isTalking());
    }

    @Test
    public void landscapeRebuildKeepsTheTimerAndTheFullScreenButtonSwitches() throws InterruptedException {
        talk("8002", "视频呼叫");
        // One real second plus one second of looper time makes the timer show at least 1.
        Thread.sleep(1000);
        idle(1000);
        int talked = timer();
        assertTrue(talked >= 1);
        // Video is stopped before the turns so the test can check later that the stop survives
        // both rebuilds.
        tap(R.id.stopVideo);

        events.clear();
        tap(R.id.fullScreen);
        // The tap only requests landscape; rotate then applies the landscape configuration the
        // request would bring.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_FULL_SCREEN), takeEvents());
        rotate("+land");
        events.clear();
        // In landscape the menu takes the single-line height, and in portrait the double-line one.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tk_menu_height),
                view(R.id.talking_menu).getLayoutParams().height);
        Thread.sleep(1000);
        idle(1000);
        assertTrue(timer() > talked);
        assertTrue(shown().containsAll(Arrays.asList("李娜", "已加密", "挂断")));

        // Hiding and showing the menu in landscape brings the name back with it.
        tap(R.id.audioVideoLayer);
        idle(500);
        assertFalse(shown().contains("李娜"));
        tap(R.id.audioVideoLayer);
        idle(500);
        assertTrue(shown().containsAll(Arrays.asList("李娜", "已加密")));

        // Locking hides the menu; a configuration that keeps the full-screen button with a hidden
        // menu lets it be tapped while locked.
        TalkManager.getCfg().IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN = false;
        assertTrue(view(R.id.orientation_lock).isShown());
        tap(R.id.orientation_lock);
        idle(500);
        assertFalse(shown().contains("挂断"));
        assertTrue(view(R.id.fullScreen).isShown());
        tap(R.id.fullScreen);
        // While locked, the full-screen tap only shows the toast and leaves the orientation alone,
        // so the lock event is the only one posted.
        assertEquals("请先解除屏幕方向锁定", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_LOCK_SCREEN), takeEvents());

        // Unlocking first lets the full-screen tap leave full screen and request portrait.
        tap(R.id.orientation_lock);
        tap(R.id.fullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(Arrays.asList(ExternalInterface.EVENT_UNLOCK_SCREEN, ExternalInterface.EVENT_EXIT_FULL_SCREEN),
                takeEvents());
        rotate("+port");
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tk_menu_height_double_line),
                view(R.id.talking_menu).getLayoutParams().height);
        // My video, stopped before the turns, is still stopped and restarts from the rebuilt menu.
        assertTrue(shown().contains("开启视频") && highlighted(view(R.id.stopVideo)));
        tap(R.id.stopVideo);
        assertTrue(shown().contains("关闭视频"));
        assertFalse(highlighted(view(R.id.stopVideo)) || Calls.isCameraMuted());
    }

    @Test
    public void cameraPreviewStopsAndRestartsAndBackCloses() {
        // The preview extra opens the screen without a call.
        open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra(CallActivity.EXTRA_CAMERA_PREVIEW, true));
        View root = activity.getWindow().getDecorView();
        // Counts the local video views under the decor view; while the camera is on there is
        // exactly one.
        assertEquals(1, WebViews.all(root, LocalVideoView.class).size());
        CheckBox box = view(R.id.btn_camera_mute);
        assertEquals("摄像头已开启", box.getText().toString());

        tap(R.id.btn_camera_mute);
        assertTrue(Calls.isCameraMuted());
        assertTrue(WebViews.all(root, LocalVideoView.class).isEmpty());
        // The camera image replaces the video view while the camera is off.
        assertTrue(view(R.id.iv_camera).isShown());
        assertEquals("摄像头已关闭", box.getText().toString());

        tap(R.id.btn_camera_mute);
        assertFalse(Calls.isCameraMuted());
        assertEquals(1, WebViews.all(root, LocalVideoView.class).size());
        assertFalse(view(R.id.iv_camera).isShown());

        // The title bar's left button closes the preview.
        tap(R.id.title_rl_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPreviewShowsAfterAnEarlyCameraReportAndWhenItsViewIsRebuilt() {
        // Only create runs here, so the camera can report before the screen starts.
        screen = Robolectric.buildActivity(CallActivity.class, new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra(CallActivity.EXTRA_CAMERA_PREVIEW, true)).create();
        // the preview is created; its view comes when the screen starts, after the camera reports
        idle(0);
        // Switching the camera makes it report while the preview fragment still has no view.
        CallManager.getInstance().switchCamera();
        idle(0);
        // The remaining lifecycle steps create the view after the report has already come.
        screen.start().postCreate(null).resume().visible();
        activity = screen.get();
        idle(0);
        View root = activity.getWindow().getDecorView();
        assertEquals(1, WebViews.all(root, LocalVideoView.class).size());

        // a host that takes the preview's view down and back (detach, attach) sees the preview again
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The preview fragment is looked up by its tag.
        Fragment preview = fragments.findFragmentByTag(DefaultCallFragment.TAG);
        // commitNow runs each transaction at once, so detach and attach have both finished before
        // the count.
        fragments.beginTransaction().detach(preview).commitNow();
        fragments.beginTransaction().attach(preview).commitNow();
        assertEquals(1, WebViews.all(root, LocalVideoView.class).size());
    }
}
