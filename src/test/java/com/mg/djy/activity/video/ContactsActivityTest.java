/*
 * Tests the video-meeting contacts screen, opened from menu items of VideoMeetingActivity.
 * Departments open as stacked RecyclerView levels, and Back removes one level or finishes the
 * screen. A person opens ContactsInfoActivity, while in select mode a tap toggles that person's
 * check box and a bar button starts a meeting call with the checked people. setUp waits for
 * awaitInit and opens the menu through VideoMenu.open, and tearDown destroys that menu screen. The
 * helpers turn the top level into row strings so that each assertion compares a whole list.
 */
package com.mg.djy.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvilio.callscreen.CallUtils;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.Contact;
import com.lanvilio.sdk.LanvilioApiTest;
import com.mg.djy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    /**
     * A fresh controller per test, created in setUp and destroyed in tearDown.
     */
    private ActivityController<VideoMeetingActivity> menu;

    @Before
    public void setUp() throws InterruptedException {
        LanvilioApiTest.awaitInit();
        menu = VideoMenu.open();
    }

    @After
    public void tearDown() {
        menu.destroy();
    }

    /** Opens the contacts screen from a menu item of the video meeting screen. */
    private ContactsActivity open(int menuItem) throws InterruptedException {
        VideoMeetingActivity activity = menu.get();
        // The intent the menu item starts is fed into ContactsActivity; in these tests
        // video_menu_txl opens browsing and video_menu_ljhy opens select mode.
        activity.onClickVideoMenu(activity.findViewById(menuItem));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        settle();
        return contacts;
    }

    /** Lets the screen's loading tasks finish and a level slide in or out. */
    private static void settle() throws InterruptedException {
        LanvilioApiTest.awaitInit();
        LanvilioApiTest.awaitInit();
        // One second of main-looper time lets a level finish sliding in or out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView level(ContactsActivity contacts) {
        ViewGroup levels = contacts.findViewById(R.id.video_contact_layout);
        // Levels are stacked in this layout, so the last child is the one on top and earlier
        // levels stay beneath it.
        return (RecyclerView) levels.getChildAt(levels.getChildCount() - 1);
    }

    /** The rows of the level on top, as shown: name, number, and a check box in select mode. */
    private static List<String> rows(ContactsActivity contacts) {
        List<String> rows = new ArrayList<>();
        RecyclerView level = level(contacts);
        for (int i = 0; i < level.getChildCount(); i++) {
            View row = level.getChildAt(i);
            CheckBox box = row.findViewById(R.id.checkBox);
            TextView number = row.findViewById(R.id.callnumber);
            // A checked row reads "[x] name 8001" and an unchecked one "[ ] name 8001"; department
            // rows have no number view and show only their name text.
            rows.add((box != null && box.getVisibility() == View.VISIBLE ? (box.isChecked() ? "[x] " : "[ ] ") : "")
                    + ((TextView) row.findViewById(R.id.name)).getText() + (number == null ? "" : " " + number.getText()));
        }
        return rows;
    }

    private static void tap(ContactsActivity contacts, String name) throws InterruptedException {
        RecyclerView level = level(contacts);
        for (int i = 0; i < level.getChildCount(); i++) {
            View row = level.getChildAt(i);
            // Matches by prefix, so a department row whose text ends in a member count such as
            // "(2)" is found by its bare name; the first match wins, and when none matches, the
            // error lists the rows.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(name)) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + rows(contacts));
    }

    private static void back(ContactsActivity contacts) throws InterruptedException {
        // A full press needs both the down and the up event.
        contacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        contacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void departmentsOpenTheirLevelAndBackReturnsALevel() throws InterruptedException {
        ContactsActivity contacts = open(R.id.video_menu_txl);
        // The root level lists two departments with member counts, followed by one person.
        assertEquals("[党委办公室(4), 组织部(3), 周强 8008]", rows(contacts).toString());
        tap(contacts, "组织部");
        assertEquals("[陈静 8005, 干部科(2)]", rows(contacts).toString());
        tap(contacts, "干部科");
        assertEquals("[杨磊 8006, 党员教育组(1)]", rows(contacts).toString());
        // A second Back while the level slides out is ignored.
        contacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(contacts);
        // Only one level was removed, despite the extra key-down event.
        assertEquals("[陈静 8005, 干部科(2)]", rows(contacts).toString());
        back(contacts);
        assertEquals("[党委办公室(4), 组织部(3), 周强 8008]", rows(contacts).toString());
        assertFalse(contacts.isFinishing());
        // Back at the root level finishes the screen.
        back(contacts);
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void tappingAPersonOpensTheirInfo() throws InterruptedException {
        ContactsActivity contacts = open(R.id.video_menu_txl);
        tap(contacts, "党委办公室");
        tap(contacts, "宣传科");
        tap(contacts, "王芳");
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        ContactsInfoActivity info = Robolectric.buildActivity(ContactsInfoActivity.class, intent).setup().get();
        assertEquals("王芳 8003", text(info, R.id.name_call) + " " + text(info, R.id.number_call));
    }

    @Test
    public void infoScreenClosesWithoutANameOrNumber() {
        // Missing either the NAME or the NUMBER extra makes the info screen finish during setup.
        Intent noNumber = new Intent(RuntimeEnvironment.getApplication(), ContactsInfoActivity.class).putExtra("NAME", "王芳");
        assertTrue(Robolectric.buildActivity(ContactsInfoActivity.class, noNumber).setup().get().isFinishing());
        Intent noName = new Intent(RuntimeEnvironment.getApplication(), ContactsInfoActivity.class).putExtra("NUMBER", "8003");
        assertTrue(Robolectric.buildActivity(ContactsInfoActivity.class, noName).setup().get().isFinishing());
    }

    private static List<String> meetNow(ContactsActivity contacts) {
        ViewGroup bar = contacts.findViewById(R.id.select_mode_view);
        // The second child of the select bar starts the meeting; its CallParams are read from the
        // started intent and turned into "name serial" strings in member order.
        bar.getChildAt(1).performClick();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        CallParams params = call.getParcelableExtra(CallUtils.EXTRA_CALL_PARAMS);
        List<String> members = new ArrayList<>();
        for (Contact member : params.getMemberList()) {
            members.add(member.getName() + " " + member.getSerialNumber());
        }
        assertEquals(CallParams.CALL_TYPE_CREATE_MEETING, params.getCallType());
        assertTrue(contacts.isFinishing());
        return members;
    }

    @Test
    public void selectModeChecksPeopleAndMeetsWithThem() throws InterruptedException {
        ContactsActivity contacts = open(R.id.video_menu_ljhy);
        tap(contacts, "党委办公室");
        tap(contacts, "张伟");
        tap(contacts, "李娜");
        assertEquals("[[x] 张伟 8001, [x] 李娜 8002, 宣传科(2)]", rows(contacts).toString());
        assertEquals("已选成员:2", text(contacts, R.id.select_count));
        // Tapping a checked person unchecks them, and the other check stays set.
        tap(contacts, "张伟");
        assertEquals("[[ ] 张伟 8001, [x] 李娜 8002, 宣传科(2)]", rows(contacts).toString());
        // The checks survive leaving the level: after a person is checked at the root, the count
        // is 2 again, and the meeting members are the two people still checked, in the order they
        // were checked.
        back(contacts);
        tap(contacts, "周强");
        assertEquals("已选成员:2", text(contacts, R.id.select_count));
        assertEquals("[李娜 8002, 周强 8008]", meetNow(contacts).toString());
    }

    @Test
    public void meetingWithNoOneChosenStartsAnEmptyMeeting() throws InterruptedException {
        ContactsActivity contacts = open(R.id.video_menu_ljhy);
        // With nothing checked, the count shows zero and the meeting starts with an empty member
        // list.
        assertEquals("已选成员:0", text(contacts, R.id.select_count));
        assertEquals("[]", meetNow(contacts).toString());
    }
}
