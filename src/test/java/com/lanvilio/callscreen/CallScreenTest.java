package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvilio.common.CallManager;
import com.lanvilio.sdk.LanvilioApiTest;
import com.mg.djy.R;
import com.mg.djy.WebViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nortaDex.Calls;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    private ActivityController<CallActivity> screen;

    @Before
    public void setUp() throws InterruptedException {
        LanvilioApiTest.awaitInit();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : WebViews.all(root, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private CallActivity dial(String number, String button) {
        com.mg.djy.activity.video.CallActivity pad = Robolectric.setupActivity(com.mg.djy.activity.video.CallActivity.class);
        ((TextView) pad.findViewById(R.id.call_view_number)).setText(number);
        for (TextView view : WebViews.all(pad.getWindow().getDecorView(), TextView.class)) {
            if (button.contentEquals(view.getText())) {
                view.performClick();
            }
        }
        Intent next = shadowOf(pad).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(CallActivity.class, next).setup();
        idle(0);
        return screen.get();
    }

    @Test
    public void videoCallFromTheDialPadRingsThenTalks() {
        CallActivity activity = dial("8001", "视频呼叫");
        List<String> shown = texts(activity.getWindow().getDecorView());
        System.out.println("outgoing: " + shown);
        assertTrue(shown.contains("8001"));
        idle(Calls.RING_MILLIS);
        shown = texts(activity.getWindow().getDecorView());
        System.out.println("talking: " + shown);
        assertTrue(shown.contains("张伟"));
        assertTrue(CallManager.getInstance().getCacheSession().isVideoTalking);
        CallManager.getInstance().hangUp();
        idle(0);
        System.out.println("hangup: " + texts(activity.getWindow().getDecorView()));
        idle(3000);
        assertTrue(activity.isFinishing());
    }
}
