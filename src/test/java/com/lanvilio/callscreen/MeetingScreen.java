package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.common.CallManager;
import com.lanvilio.sdk.LanvilioApi;
import com.lanvilio.sdk.LanvilioApiTest;
import com.mg.djy.WebViews;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The call screen of a meeting as a test drives it: opened from the intent a screen or SDK call
 * started, settled, read as visible texts, tapped by text, and closed with the call ended so the
 * next test starts idle.
 */
public class MeetingScreen {
    public ActivityController<CallActivity> controller;

    /** Logs 8001 (张伟) in to the meeting server, as the video meeting screen does. */
    public static void login() throws InterruptedException {
        LanvilioApiTest.awaitInit();
        LanvilioApi.instance().registerYms("8001", "123456", "", "");
    }

    /** Lets pool jobs (member lists, messages) finish and the main looper run for millis. */
    public static void settle(long millis) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10));
        }
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the call screen the host activity started; the meeting is up after JOIN_MILLIS. */
    public static MeetingScreen open(Activity host) throws InterruptedException {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        MeetingScreen screen = new MeetingScreen();
        screen.controller = Robolectric.buildActivity(CallActivity.class, next).setup();
        settle(nortaDex.Conferences.JOIN_MILLIS + 500);
        return screen;
    }

    public CallActivity activity() {
        return controller.get();
    }

    public View root() {
        return activity().getWindow().getDecorView();
    }

    public List<String> texts() {
        return CallScreenTest.texts(root());
    }

    /** The visible view whose text is text (the last one, which is on top). */
    public TextView find(String text) {
        TextView found = null;
        for (TextView view : WebViews.all(root(), TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                found = view;
            }
        }
        assertNotNull(text + " not in " + texts(), found);
        return found;
    }

    public void tap(String text) throws InterruptedException {
        find(text).performClick();
        settle(500);
    }

    public void tap(int id) throws InterruptedException {
        View view = root().findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        settle(500);
    }

    /** Taps the list row that shows text, as a finger on a ListView row does. */
    public void tapItem(String text) throws InterruptedException {
        View view = find(text);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        settle(500);
    }

    /** Taps the visible view with id that is on top. */
    public void tapLast(int id) throws InterruptedException {
        last(root(), id).performClick();
        settle(500);
    }

    private static View last(View view, int id) {
        View found = view.getId() == id && view.isShown() ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = last(((ViewGroup) view).getChildAt(i), id);
                found = child == null ? found : child;
            }
        }
        return found;
    }

    /** Taps the title-bar slot that holds text (the slot, not its label, takes the click). */
    public void tapSlot(String text) throws InterruptedException {
        ((View) find(text).getParent()).performClick();
        settle(500);
    }

    /** Hangs up if a call is still on, and waits for the call screen to close. */
    public void close() throws InterruptedException {
        if (CallManager.getInstance().getCacheSession() != null) {
            CallManager.getInstance().hangUp();
        }
        settle(4000);
        assertTrue(activity().isFinishing());
        controller.pause().stop().destroy();
    }
}
