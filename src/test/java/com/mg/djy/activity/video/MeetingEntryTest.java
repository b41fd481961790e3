/*
 * Drives the video meeting menu in Robolectric through its two ways into a meeting: the join form,
 * which takes a meeting number, a password and a camera switch, and the contacts picker, which
 * starts an ad hoc meeting. setUp logs in through MeetingScreen and opens the menu via VideoMenu.
 * Each test that reaches a meeting keeps it in the shared screen field, and tearDown closes that
 * screen before it destroys the menu. A test that closes the screen itself must set the field to
 * null, or tearDown will close it a second time. The invite tests open the picker from inside a
 * meeting and check its rows and the numbers that Conferences reports as invited.
 */
package com.mg.djy.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.callscreen.MeetingScreen;
import com.mg.djy.R;
import com.mg.djy.WebViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import nortaDex.Calls;
import nortaDex.Conferences;

/** The video meeting screen's ways into a meeting: 加入会议 by number and 立即会议 with contacts. */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {
    /**
     * Menu activity opened before each test. It is destroyed in tearDown, which releases its
     * registration listener from the SDK.
     */
    private ActivityController<VideoMeetingActivity> menu;
    /**
     * Meeting screen of the current test. It is null when no meeting was opened or when the test
     * already closed it itself.
     */
    private MeetingScreen screen;

    @Before
    public void setUp() throws InterruptedException {
        // Login runs before VideoMenu.open, so the menu activity is created after this step.
        MeetingScreen.login();
        menu = VideoMenu.open();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Stays null after the empty-number test, because join opens no screen when the number is
        // empty.
        if (screen != null) {
            screen.close();
        }
        menu.destroy();
    }

    private JoinMeetingActivity joinScreen() {
        // Robolectric records a started activity but does not launch it, so the join screen is
        // built from the intent that the menu recorded.
        menu.get().onClickVideoMenu(menu.get().findViewById(R.id.video_menu_jrhy));
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        return Robolectric.buildActivity(JoinMeetingActivity.class, intent).setup().get();
    }

    /** Fills the form, sets the camera switch by tapping it when camera is true, and joins. */
    private JoinMeetingActivity join(String number, String password, boolean camera) throws InterruptedException {
        JoinMeetingActivity join = joinScreen();
        ((TextView) join.findViewById(R.id.join_meeting_number)).setText(number);
        ((TextView) join.findViewById(R.id.join_meeting_pass)).setText(password);
        // With camera false the switch is left as it is, and the camera-off test expects that to
        // start the meeting with video stopped.
        if (camera) {
            join.findViewById(R.id.togglebutton).performClick();
        }
        join.onClickJoinMeeting(join.findViewById(R.id.togglebutton));
        // An empty number keeps the user on the form with a toast, so no meeting screen is opened
        // and screen stays null.
        if (!number.isEmpty()) {
            screen = MeetingScreen.open(join);
        }
        return join;
    }

    private boolean videoStopped() {
        // A checked stop-video toggle means local video is stopped, so true here means the camera
        // is off.
        return ((CompoundButton) screen.root().findViewById(R.id.stopVideo)).isChecked();
    }

    @Test
    public void anEmptyNumberAsksForOne() throws InterruptedException {
        // The empty number must stop at the form: the prompt toast is shown and no activity is
        // started.
        JoinMeetingActivity join = join("", "8888", false);
        assertEquals("请输入会议号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void numberPasswordAndCameraJoinTheMeeting() throws InterruptedException {
        // With the camera on, the toggle stays unchecked and the call's camera is unmuted. 8001 is
        // listed as an attendee after the presenter 8002.
        join("100200", "8888", true);
        assertTrue(screen.texts().containsAll(List.of("党支部学习会", "ID:100200")));
        assertFalse(videoStopped());
        assertFalse(Calls.isCameraMuted());
        assertEquals("[8002 presenter, 8004 attendee, 8001 attendee]", Conferences.members(null).toString());
    }

    @Test
    public void joiningWithTheCameraOffStopsTheVideo() throws InterruptedException {
        join("100400", "1234", false);
        assertTrue(screen.texts().containsAll(List.of("组织部周例会", "ID:100400")));
        assertTrue(videoStopped());
        assertTrue(Calls.isCameraMuted());
        // Closing the meeting clears the camera mute. The field is nulled so tearDown does not
        // close the screen a second time.
        screen.close();
        screen = null;
        assertFalse(Calls.isCameraMuted());
    }

    @Test
    public void aWrongNumberOrPasswordShowsTheFailure() throws InterruptedException {
        // Two failures on one menu: unknown number 999999 gives 404, and a known number with the
        // wrong password gives 403. The first screen is closed before the second join overwrites
        // the field.
        join("999999", "", false);
        assertTrue(screen.texts().containsAll(List.of("呼叫失败", "呼叫失败（404）")));
        screen.close();
        join("100200", "0000", false);
        assertTrue(screen.texts().containsAll(List.of("呼叫失败", "呼叫失败（403）")));
    }

    private static void tapRow(ViewGroup contacts, String name) throws InterruptedException {
        // Only the last child of the contacts layout is searched, which is the deepest level added
        // by the taps so far.
        RecyclerView level = (RecyclerView) contacts.getChildAt(contacts.getChildCount() - 1);
        for (int i = 0; i < level.getChildCount(); i++) {
            View row = level.getChildAt(i);
            // This is a prefix match, so a row's label may carry more text after the name.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(name)) {
                row.performClick();
                // Waits after each tap so that the next level or selection is in place before the
                // next lookup.
                MeetingScreen.settle(1000);
                return;
            }
        }
        // Fails the test when no shown row begins with the name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void meetNowCallsTheChosenContactsWhoAppearAsTheyJoin() throws InterruptedException {
        // Opens the meet-now entry. Its picker is rebuilt from the recorded intent and given time
        // to load its first level.
        menu.get().onClickVideoMenu(menu.get().findViewById(R.id.video_menu_ljhy));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, shadowOf(menu.get()).getNextStartedActivity())
                .setup().get();
        MeetingScreen.settle(1000);
        ViewGroup levels = contacts.findViewById(R.id.video_contact_layout);
        tapRow(levels, "党委办公室");
        tapRow(levels, "李娜");
        tapRow(levels, "宣传科");
        tapRow(levels, "王芳");
        tapRow(levels, "刘洋");
        ((ViewGroup) contacts.findViewById(R.id.select_mode_view)).getChildAt(1).performClick();
        screen = MeetingScreen.open(contacts);
        assertTrue(screen.texts().contains("张伟的会议"));
        // an ad hoc meeting's 静音 mutes me in the meeting
        screen.tap("静音");
        // Each tap on the mute control toggles the muted flag on the presenter's own entry.
        assertEquals("[8001 presenter muted]", Conferences.members(null).toString());
        screen.tap("静音");
        assertEquals("[8001 presenter]", Conferences.members(null).toString());
        screen.tap(R.id.more);
        screen.tap("成员列表");
        assertTrue(screen.texts().containsAll(List.of("主持人（1）", "张伟")));
        // Waits out the full ring time so that each invited contact has either joined or stopped
        // ringing.
        MeetingScreen.settle(Calls.RING_MILLIS);
        // 王芳 (8003) does not answer
        assertEquals("[8001 presenter, 8002 attendee, 8004 attendee]", Conferences.members(null).toString());
        assertTrue(screen.texts().containsAll(List.of("参会者（2）", "李娜", "刘洋")));
        // The invited list keeps all three numbers, including 8003, who never joined, while the
        // member list holds only those who answered.
        assertEquals("[8002, 8003, 8004]", Conferences.invited().toString());
    }

    /** The contacts picker as shown: headers, then "name number[ checked][ disabled]". */
    private List<String> pickerRows() {
        // Keeps the last visible ListView with this id, so the list in view is read even when more
        // than one shares the id.
        ListView list = null;
        for (ListView view : WebViews.all(screen.root(), ListView.class)) {
            if (view.getId() == R.id.listview && view.isShown()) {
                list = view;
            }
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CheckBox check = row.findViewById(R.id.contact_check);
            // A row without a checkbox is a section header and contributes its text. A contact row
            // contributes name and number plus its flags, e.g. "name 8005 checked disabled" for
            // someone already in the meeting.
            rows.add(check == null ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.contact_name)).getText() + " " + ((TextView) row.findViewById(R.id.contact_number)).getText()
                    + (check.isChecked() ? " checked" : "") + (check.isEnabled() ? "" : " disabled"));
        }
        return rows;
    }

    /** A tall screen, so that every row of the picker is laid out. */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void inviteContactsInvitesThePeopleChosenWhoJoinTheMeeting() throws InterruptedException {
        // Meeting 100300 needs no password. Its current members appear in the picker as checked
        // and disabled.
        join("100300", "", false);
        screen.tap(R.id.invite);
        screen.tap("邀请联系人");
        assertEquals("[C, 陈静 8005 checked disabled, L, 李娜 8002 checked disabled, 刘洋 8004, W, 王芳 8003, "
                + "Y, 杨磊 8006 checked disabled, Z, 赵敏 8007, 周强 8008, 张伟 8001]", pickerRows().toString());
        screen.tapItem("赵敏");
        screen.tapItem("周强");
        // Only the two new picks are sent, and confirming closes the picker.
        screen.tapSlot("邀请");
        assertEquals("[8007, 8008]", Conferences.invited().toString());
        assertFalse(screen.texts().contains("邀请联系人"));

        // After the ring time both invitees appear in the member list.
        MeetingScreen.settle(Calls.RING_MILLIS);
        screen.tap(R.id.more);
        screen.tap("成员列表");
        assertTrue(screen.texts().containsAll(List.of("赵敏", "周强")));
    }

    @Test
    public void backClosesThePickerAndAnInviteTheEngineRefusesShowsTheFailure() throws InterruptedException {
        // 8001 attends 100200, and the engine takes invites from its presenter only
        join("100200", "8888", false);
        screen.tap(R.id.invite);
        screen.tap("邀请联系人");
        // Back is sent as a down/up pair. It closes only the picker and leaves the meeting
        // activity running.
        screen.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MeetingScreen.settle(500);
        assertFalse(screen.texts().contains("邀请联系人"));
        assertFalse(screen.activity().isFinishing());

        screen.tap(R.id.invite);
        screen.tap("邀请联系人");
        // with nobody chosen 邀请 sends nothing
        screen.tapSlot("邀请");
        assertTrue(screen.texts().contains("邀请联系人"));
        screen.tapItem("王芳");
        // As a mere attendee this account is refused: a failure toast is shown, the picker closes,
        // and nothing is recorded as invited.
        screen.tapSlot("邀请");
        assertEquals("邀请失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.texts().contains("邀请联系人"));
        assertEquals("[]", Conferences.invited().toString());
    }
}
