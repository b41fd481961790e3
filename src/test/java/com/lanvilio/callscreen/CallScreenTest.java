/*
 * Robolectric tests that place and receive calls through the dial pad, the contact page, the menu
 * and the SDK, then read the call screen's visible texts and CallManager's state. Time moves only
 * by idling the main looper: Calls.RING_MILLIS lets a ringing call be answered, and 3000 ms lets
 * an ended call screen finish itself. The incoming-call tests open the menu first and take the
 * call screen from the menu's next started activity. The SDK keeps state across tests, so tearDown
 * hangs up any live call, clears the host interface and destroys the screens.
 */
package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.sdk.CalllogListener;
import com.lanvilio.sdk.LanvilioApi;
import com.lanvilio.sdk.LanvilioApiTest;
import com.mg.djy.R;
import com.mg.djy.WebViews;
import com.mg.djy.activity.video.ContactsInfoActivity;
import com.mg.djy.activity.video.VideoMeetingActivity;
import com.mg.djy.activity.video.VideoMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nortaDex.Calls;
import nortaDex.Engine;

/**
 * Calls placed from the app's screens and rung in by the engine stand-in, through the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    /**
     * Kept as fields so tearDown can destroy whatever screen and menu the test opened; open
     * replaces screen each time it is called.
     */
    private ActivityController<CallActivity> screen;
    private ActivityController<VideoMeetingActivity> menu;

    @Before
    public void setUp() throws InterruptedException {
        LanvilioApiTest.awaitInit();
        // the device plays the ring tones: give the media player their length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** The SDK outlives a test: a call still up is ended so the next test starts idle. */
    @After
    public void tearDown() {
        if (CallManager.getInstance().isBusy()) {
            CallManager.getInstance().hangUp();
        }
        // 3000 ms is the delay after which the tests see an ended call screen finish, so the
        // hang-up completes before the screens are torn down.
        idle(3000);
        // Drops any host interface a test set, so later calls do not report into it.
        LanvilioApi.instance().setExtInterface(null);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // the menu's registration listener stays with the SDK until the menu is destroyed
        if (menu != null) {
            menu.destroy();
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything due by then; idle(0) runs
        // only the work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        // Keeps only shown, non-empty TextViews, so hidden labels and blank fields do not shift
        // the positions that tests read, such as shown().get(1).
        List<String> texts = new ArrayList<>();
        for (TextView view : WebViews.all(root, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Clicks the first shown TextView whose text equals text exactly; contentEquals compares
     * against the CharSequence without converting it.
     */
    private static void click(Activity activity, String text) {
        for (TextView view : WebViews.all(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        // The failure message lists the visible texts so a failing test shows what was on screen
        // instead.
        throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView()));
    }

    /** Opens the call screen that from started. */
    private CallActivity open(Activity from) {
        // Takes the intent that from last started, checks that it targets the call screen, and
        // builds that screen from the same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(CallActivity.class, next).setup();
        // Runs the work posted during setup, so the first texts are on screen before the test
        // reads them.
        idle(0);
        return screen.get();
    }

    /** Types number into the app's dial pad and taps button; returns the pad, which started the call. */
    static Activity dialPad(String number, String button) {
        // The fully qualified name is needed here, because the unqualified CallActivity in this
        // file is the call screen in this package, not the dial pad.
        com.mg.djy.activity.video.CallActivity pad = Robolectric.setupActivity(com.mg.djy.activity.video.CallActivity.class);
        ((TextView) pad.findViewById(R.id.call_view_number)).setText(number);
        // The number was put straight into the number field rather than typed key by key; this
        // click then starts the call.
        click(pad, button);
        return pad;
    }

    private CallActivity dial(String number, String button) {
        return open(dialPad(number, button));
    }

    private List<String> shown() {
        return texts(screen.get().getWindow().getDecorView());
    }

    @Test
    public void dialPadWithoutANumberAsksForOne() {
        com.mg.djy.activity.video.CallActivity pad = Robolectric.setupActivity(com.mg.djy.activity.video.CallActivity.class);
        // With no number entered, tapping the video-call button shows a prompt toast and starts no
        // activity.
        click(pad, "视频呼叫");
        assertEquals("请输入对方号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());
    }

    @Test
    public void videoCallRingsThenTalksWithARunningTimerAndHangsUpFromTheMenu() throws InterruptedException {
        // Collects call-log notifications, so the end of the test can check that exactly one
        // arrived.
        List<String> told = new ArrayList<>();
        CalllogListener listener = () -> told.add("calllog");
        LanvilioApi.instance().addCalllogListener(listener);
        dial("8001", "视频呼叫");
        // Before RING_MILLIS passes, the screen shows the callee, the number and the calling
        // status.
        assertTrue(shown().containsAll(List.of("张伟", "8001", "正在呼叫…")));
        // Idling RING_MILLIS lets the far end answer; after that the session is in video talk.
        idle(Calls.RING_MILLIS);
        assertTrue(shown().contains("张伟"));
        assertTrue(CallManager.getInstance().getCacheSession().isVideoTalking);
        TextView timer = screen.get().findViewById(com.lanvilio.callscreen.R.id.call_timer);
        // A real 1.1 s sleep and 1 s of looper time both pass, so the timer reads between 00:00:01
        // and 00:00:09 whichever clock it uses.
        Thread.sleep(1100);
        idle(1000);
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:00:0[1-9]"));

        click(screen.get(), "挂断");
        idle(0);
        // After hang-up the screen stays up with the end status and the duration at index 1, and
        // it finishes only after 3000 ms of idling.
        assertTrue(shown().toString(), shown().contains("通话结束"));
        assertTrue(shown().toString(), shown().get(1).matches("通话时长 00:00:0[1-9]"));
        assertFalse(screen.get().isFinishing());
        idle(3000);
        assertTrue(screen.get().isFinishing());
        assertFalse(CallManager.getInstance().isBusy());

        // the call heads the call log, and the call-log listeners were told
        LanvilioApi.instance().removeCalllogListener(listener);
        assertEquals("[calllog]", told.toString());
        // Relies on the newest group and its newest entry coming first, so get(0) twice is this
        // call.
        CallLogGroup last = LanvilioApi.instance().searchCallLog("").get(0);
        Calllog call = last.getCallLogList().get(0);
        assertEquals("张伟 8001 " + Calllog.TYPE_OUTGOING + " true", last.getName() + " " + call.number + " " + call.type + " " + call.isVideoTalk());
        // At least a second passed while talking, so the logged duration is 1 or more.
        assertTrue(call.duration >= 1);
    }

    @Test
    public void audioCallFromTheDialPadEndsWhenTheFarEndHangsUp() {
        dial("8002", "语音呼叫");
        idle(Calls.RING_MILLIS);
        assertFalse(CallManager.getInstance().getCacheSession().isVideoTalking);
        assertTrue(shown().contains("李娜"));

        // Ends the call from the far side by its session id; the screen then shows the
        // remote-hangup status first.
        Engine.remoteHangup(CallManager.getInstance().getCacheSession().getId());
        idle(0);
        assertEquals("对方已挂断", shown().get(0));
        // \\d also allows 00:00:00, because no real time was slept during this call.
        assertTrue(shown().toString(), shown().get(1).matches("通话时长 00:00:0\\d"));
        idle(3000);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void unknownNumberShowsTheFailureAndAHangupWhileRingingCancels() {
        dial("5555", "语音呼叫");
        // An unknown number fails without any ringing idle, showing the failure status and a 404
        // code.
        assertTrue(shown().toString(), shown().containsAll(List.of("呼叫失败", "呼叫失败（404）")));
        idle(3000);
        assertTrue(screen.get().isFinishing());
        // Torn down here because dial replaces screen, and the old controller would otherwise
        // never be destroyed.
        screen.pause().stop().destroy();

        // 8003 rings but does not answer; hanging up cancels the call
        dial("8003", "语音呼叫");
        idle(Calls.RING_MILLIS);
        assertTrue(shown().contains("王芳"));
        click(screen.get(), "挂断");
        idle(0);
        // Hanging up before an answer still shows the end status with a zero duration, and
        // afterwards the test expects Calls.count() to be 0.
        assertTrue(shown().toString(), shown().containsAll(List.of("通话结束", "通话时长 00:00:00")));
        assertEquals(0, Calls.count());
    }

    private VideoMeetingActivity registered() {
        menu = VideoMenu.open();
        return menu.get();
    }

    @Test
    public void incomingCallOpensTheCallScreenAndIsAnswered() {
        VideoMeetingActivity menu = registered();
        // idle(0) lets the incoming call reach the menu, which then starts the call screen that
        // open reads.
        Engine.incomingCall("8002");
        idle(0);
        open(menu);
        assertTrue(shown().toString(), shown().containsAll(List.of("李娜", "8002", "来电")));

        // pickup comes from the app's R, while call_timer above came from this package's R.
        screen.get().findViewById(R.id.pickup).performClick();
        idle(0);
        assertTrue(CallManager.getInstance().isTalking());
        assertTrue(shown().containsAll(List.of("李娜", "00:00:00")));
    }

    @Test
    public void incomingVideoCallAnsweredWithAudioOnlyTalksAsAnAudioCall() {
        VideoMeetingActivity menu = registered();
        Engine.incomingCall("8003");
        idle(0);
        open(menu);
        // Answering with voice only shows the speaker toggle and no camera-off button.
        click(screen.get(), "语音接听");
        idle(0);
        assertTrue(CallManager.getInstance().isTalking());
        assertTrue(shown().toString(), shown().contains("免提"));
        assertFalse(shown().contains("关闭视频"));

        CallManager.getInstance().hangUp();
        idle(3000);
        // The log entry records the call as incoming and not video.
        Calllog call = LanvilioApi.instance().searchCallLog("").get(0).getCallLogList().get(0);
        assertEquals("8003 " + Calllog.TYPE_INCOMING + " false", call.number + " " + call.type + " " + call.isVideoTalk());
    }

    @Test
    public void refusingAnIncomingCallEndsItAndTellsTheHostTheReasonAndTheCode() {
        VideoMeetingActivity menu = registered();
        Engine.incomingCall("8002");
        idle(0);
        open(menu);
        List<String> finished = new ArrayList<>();
        // For the call-finish event only, records the ints under KEY_1 and KEY_2 as a single
        // string.
        LanvilioApi.instance().setExtInterface(new ExternalInterface() {
            @Override
            public void onTalkEvent(int event, Bundle params) {
                if (event == EVENT_CALL_FINISH) {
                    finished.add(params.getInt(KEY_1) + " " + params.getInt(KEY_2));
                }
            }
        });
        List<String> reported = new ArrayList<>();
        // CallAdapter lets the test override only onCallFinished; the listener is registered just
        // around the click so no other events reach it.
        CallManager.CallListener sdk = new CallManager.CallAdapter() {
            @Override
            public void onCallFinished(CallSession session, int reason, int code) {
                reported.add(reason + " " + code);
            }
        };
        CallManager.getInstance().registerCallListener(sdk);
        screen.get().findViewById(R.id.hangup).performClick();
        idle(0);
        CallManager.getInstance().unregisterCallListener(sdk);
        assertFalse(CallManager.getInstance().isBusy());
        assertEquals(0, Calls.count());
        assertTrue(shown().contains("通话结束"));
        // the host gets the reason the SDK reports under KEY_1 and the SIP code (487) under KEY_2
        assertTrue(reported.toString(), reported.get(0).endsWith(" 487"));
        assertEquals(reported, finished);
    }

    @Test
    public void contactInfoButtonsCallTheNumber() {
        // The contact page reads the name and number from the NAME and NUMBER extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsInfoActivity.class)
                .putExtra("NAME", "刘洋").putExtra("NUMBER", "8004");
        ContactsInfoActivity info = Robolectric.buildActivity(ContactsInfoActivity.class, intent).setup().get();
        click(info, "视频呼叫");
        open(info);
        idle(Calls.RING_MILLIS);
        assertTrue(CallManager.getInstance().getCacheSession().isVideoTalking);
        assertTrue(shown().contains("刘洋"));
        CallManager.getInstance().hangUp();
        idle(3000);
        // Destroyed before the second call, because open replaces screen.
        screen.pause().stop().destroy();

        // The same contact page is reused, and its next started activity is now the audio call.
        click(info, "语音呼叫");
        open(info);
        idle(Calls.RING_MILLIS);
        assertFalse(CallManager.getInstance().getCacheSession().isVideoTalking);
        assertEquals("8004", CallManager.getInstance().getCacheSession().remoteUserName);
    }

    @Test
    public void sdkCallAndRecallPlaceCalls() {
        // A plain Activity is enough as the host for SDK calls; open reads the call screen it
        // started.
        Activity host = Robolectric.setupActivity(Activity.class);
        LanvilioApi.instance().call(host, "8005");
        open(host);
        idle(Calls.RING_MILLIS);
        assertTrue(shown().contains("陈静"));
        CallManager.getInstance().hangUp();
        idle(3000);
        screen.pause().stop().destroy();

        // the call just made heads the history; calling it back dials the same number
        CallLogGroup last = LanvilioApi.instance().searchCallLog("").get(0);
        // Calls back from the logged entry, and the new session's remote user name shows the same
        // number.
        LanvilioApi.instance().recall(host, last.getCallLogList().get(0), false);
        open(host);
        assertEquals("8005", CallManager.getInstance().getCacheSession().remoteUserName);
        CallManager.getInstance().hangUp();
        idle(3000);
        screen.pause().stop().destroy();

        // a call that rang in over H.323 is called back through its gatekeeper
        Calllog h323 = new Calllog();
        h323.type = Calllog.TYPE_INCOMING;
        h323.protocol = Calllog.PROTOCOL_H323;
        h323.number = "8002";
        h323.server = "10.0.0.1";
        LanvilioApi.instance().recall(host, h323, false);
        open(host);
        idle(Calls.RING_MILLIS);
        assertTrue(shown().contains("李娜"));
    }
}
