/*
 * Robolectric tests that drive the meeting call screen through MeetingScreen and check what it
 * shows against the nortaDex fixtures (Conferences, Calls, Engine) that stand in for the server.
 * Each test logs in, starts from a bare host activity, usually joins lecture 100300 as its
 * moderator through lead(), then taps through menus and asserts on visible texts, list rows,
 * toasts, dialogs and the fixture's member and meeting strings. The helpers rows, layouts, picked
 * and departs flatten the view tree into strings, so one assertEquals can check a whole list.
 * Listeners append to the shared events list, and tearDown clears the external interface and
 * closes any screen a test opened.
 */
package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.view.ShareThirdActionSheet;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingMember;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.sdk.LanvilioApi;
import com.lanvilio.sdk.MeetingListener;
import com.mg.djy.WebViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import nortaDex.Calls;
import nortaDex.Conferences;
import nortaDex.Engine;

/** A tall screen, so that every row of the member and message lists is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MeetingTest {
    /**
     * The API is a process-wide singleton, so an interface or listener set on it outlives the test
     * that set it unless it is cleared.
     */
    private final LanvilioApi api = LanvilioApi.instance();
    /**
     * Filled by the listeners a test installs; tests compare its toString, so the order of events
     * matters.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;
    /**
     * Stays null in tests that never open the call screen, which is why tearDown checks it before
     * closing.
     */
    private MeetingScreen screen;

    @Before
    public void setUp() throws InterruptedException {
        // Each test needs a logged-in account before joining; the host is a plain activity whose
        // next started intent MeetingScreen.open reads.
        MeetingScreen.login();
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Cleared before the hang-up in close, so the call ending is not reported into this test's
        // list.
        api.setExtInterface(null);
        if (screen != null) {
            screen.close();
        }
    }

    /**
     * Linear search by meeting number; failing with an AssertionError names the missing number
     * instead of surfacing later as a null pointer.
     */
    private Meeting scheduled(String number) {
        for (Meeting meeting : api.getMeetingList()) {
            if (number.equals(meeting.getNumber())) {
                return meeting;
            }
        }
        throw new AssertionError(number + " not scheduled");
    }

    /** Joins the lecture 100300 that 8001 leads, with 李娜, 陈静 and 杨磊 in it. */
    private void lead() throws InterruptedException {
        // Joining from the host only starts CallActivity; open then builds that activity and waits
        // out the join.
        api.joinMeeting(host, scheduled("100300"));
        screen = MeetingScreen.open(host);
    }

    /**
     * The member-list item is only visible once the more menu is open, and find asserts
     * visibility, so the two taps must run in this order.
     */
    private void memberList() throws InterruptedException {
        screen.tap(R.id.more);
        screen.tap("成员列表");
    }

    /**
     * Reduces the resource entry the drawable was created from to a short state word by stripping
     * fixed prefixes and suffixes; for example, an entry named tk_item_unmute becomes unmute.
     */
    private String icon(ImageView view) {
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return view.getResources().getResourceEntryName(id).replace("tk_member_", "").replace("tk_item_", "")
                .replace("_talking_1", "").replace("_bg", "");
    }

    /** The member list as shown: headers, then "name head-icon audio-icon[ video-off]". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Keeps the last shown list with this id, which is the one on top when several screens are
        // stacked; if none is shown, list stays null and the loop below throws.
        ListView list = null;
        for (ListView view : WebViews.all(screen.root(), ListView.class)) {
            if (view.getId() == R.id.listview && view.isShown()) {
                list = view;
            }
        }
        // Only laid-out children are read, which is why the class runs on a very tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.member_name);
            // Section header rows have no member name view, so their header text is added instead.
            if (name == null) {
                rows.add(((TextView) row.findViewById(R.id.header)).getText().toString());
            } else {
                // The video suffix is added only while the video mute button is selected.
                ImageView video = row.findViewById(R.id.member_video_mute);
                rows.add(name.getText() + " " + icon((ImageView) row.findViewById(R.id.member_icon)) + " "
                        + icon((ImageView) row.findViewById(R.id.member_audio_mute)) + (video.isSelected() ? " video-off" : ""));
            }
        }
        return rows;
    }

    private void tapInRow(String name, int button) throws InterruptedException {
        // The name text sits two levels below its row, so two getParent calls reach the row that
        // holds the buttons.
        View row = (View) screen.find(name).getParent().getParent();
        row.findViewById(button).performClick();
        // Member actions complete asynchronously, so a longer settle than tap's 500 ms lets the
        // row and the server state catch up.
        MeetingScreen.settle(1000);
    }

    @Test
    public void memberListShowsRolesAndStatesAndMutesAMemberAndTheirVideo() throws InterruptedException {
        lead();
        assertTrue(screen.texts().containsAll(List.of("党课直播", "ID:100300")));
        memberList();
        assertEquals("[主持人（1）, 张伟 presenter unmute, 参会者（3）, 李娜 guest unmute, 陈静 guest unmute, 杨磊 guest unmute]",
                rows().toString());
        // Each member in the list must resolve back to the same name when looked up by id.
        YmsConferenceManager meetings = YmsConferenceManager.getInstance();
        for (MeetMember member : meetings.getMeetingMemberList()) {
            assertEquals(member.name, meetings.getMeetingMember(member.id).name);
        }
        tapInRow("李娜", R.id.member_audio_mute);
        // Audio is muted first, then video; the fixture string for 8002 then shows both muted and
        // video-off.
        tapInRow("李娜", R.id.member_video_mute);
        assertEquals("[8002 attendee muted video-off, 8005 attendee, 8006 attendee, 8001 presenter]", Conferences.members(null).toString());
        assertTrue(rows().contains("李娜 guest mute video-off"));
        // A second audio tap unmutes again while the video stays off, so the two states are
        // independent.
        tapInRow("李娜", R.id.member_audio_mute);
        assertTrue(rows().contains("李娜 guest unmute video-off"));
    }

    private void more(String name, String item) throws InterruptedException {
        tapInRow(name, R.id.member_more);
        screen.tap(item);
    }

    @Test
    public void moderatorMakesALecturerAndAPresenterAndRemovesAMember() throws InterruptedException {
        lead();
        memberList();
        more("陈静", "设为主讲人");
        // The second action on the same member moves her into the moderator section, so the header
        // counts become 2 and 2 and her icon becomes presenter_lecture.
        more("陈静", "设为主持人");
        assertEquals("[主持人（2）, 陈静 presenter_lecture unmute, 张伟 presenter unmute, 参会者（2）, 李娜 guest unmute, 杨磊 guest unmute]",
                rows().toString());
        more("杨磊", "移出会议");
        // The confirmation dialog appears after an extra settle; it is read before its positive
        // button is pressed.
        MeetingScreen.settle(600);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定将 杨磊 移出会议吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeetingScreen.settle(1000);
        assertEquals("[8002 attendee, 8005 presenter lecturer, 8001 presenter]", Conferences.members(null).toString());
        assertFalse(screen.texts().contains("杨磊"));
    }

    @Test
    public void aMemberActionThatFailsShowsItsOwnToast() throws InterruptedException {
        lead();
        memberList();
        // 陈静, then 杨磊 hang up while their rows are still on the list
        Conferences.leave("8005");
        tapInRow("陈静", R.id.member_audio_mute);
        assertEquals("静音失败", ShadowToast.getTextOfLatestToast());
        Conferences.leave("8006");
        tapInRow("杨磊", R.id.member_video_mute);
        assertEquals("关闭成员视频失败", ShadowToast.getTextOfLatestToast());
        Conferences.leave("8002");
        more("李娜", "设为主讲人");
        assertEquals("设置主讲人失败", ShadowToast.getTextOfLatestToast());
        // After the final failure and its settle, the list has refreshed down to the moderator
        // alone.
        assertEquals("[主持人（1）, 张伟 presenter unmute]", rows().toString());
    }

    /** The department under each named member's row. */
    private List<String> departs(String... names) {
        List<String> departs = new ArrayList<>();
        for (String name : names) {
            View row = (View) screen.find(name).getParent().getParent();
            // The same two-level walk as tapInRow finds the row; a member without a department
            // yields an empty string.
            departs.add(((TextView) row.findViewById(R.id.member_depart)).getText().toString());
        }
        return departs;
    }

    /** The members the full-screen picker marks as selected. */
    private List<String> picked() {
        List<String> picked = new ArrayList<>();
        for (ImageView mark : WebViews.all(screen.root(), ImageView.class)) {
            // Only selected members show a visible mark; the name is read from the mark's parent
            // row.
            if (mark.getId() == R.id.member_select && mark.isShown()) {
                picked.add(((TextView) ((View) mark.getParent()).findViewById(R.id.member_name)).getText().toString());
            }
        }
        return picked;
    }

    /** A member who leaves moves the rows below up into recycled rows; 周强 belongs to no department. */
    @Test
    public void memberRowsShowTheirOwnDepartmentAndThePickerMarksOneMember() throws InterruptedException {
        lead();
        // Invites 8008 and waits a full ring so it joins as a member with no department.
        api.meetInvite(new String[]{"8008"});
        MeetingScreen.settle(Calls.RING_MILLIS);
        memberList();
        more("陈静", "设为主讲人");
        // 8006 leaves after the lecturer change, so the rows below it are laid out again in
        // recycled views.
        Conferences.leave("8006");
        MeetingScreen.settle(1000);
        assertEquals("[党委办公室, 党委办公室, 组织部, ]", departs("张伟", "李娜", "陈静", "周强").toString());
        // Back closes the member list so the more menu is reachable again.
        screen.activity().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        screen.tap(R.id.more);
        screen.tap("画面布局");
        // Choosing the full-screen layout opens the member picker, which marks exactly one member.
        screen.tapItem("单画面全屏");
        assertEquals("[陈静]", picked().toString());
        Conferences.leave("8002");
        MeetingScreen.settle(1000);
        assertEquals("[组织部, ]", departs("陈静", "周强").toString());
        // Tapping 8008's row after 8002 leaves switches the exclusive view to 8008, as the meeting
        // string shows.
        screen.tapItem("周强");
        assertEquals("[周强]", picked().toString());
        assertEquals("100300 3 Exclusive sip:8008@yms.local", Conferences.meeting());
    }

    @Test
    public void muteAllLockAndARaisedHandTheModeratorAllows() throws InterruptedException {
        lead();
        memberList();
        // Mute-all and lock both flip their labels to the undo action, and the fixture reports the
        // meeting as locked and all-muted.
        screen.tap("全体静音");
        screen.tap("锁定会议");
        assertTrue(screen.texts().containsAll(List.of("取消全体静音", "解锁会议")));
        assertEquals("100300 3 SpeechExcitation locked all-muted", Conferences.meeting());
        // The moderator 8001 is the only member left unmuted by mute-all.
        assertEquals("[8002 attendee muted, 8005 attendee muted, 8006 attendee muted, 8001 presenter]", Conferences.members(null).toString());
        Conferences.raiseHand("8002");
        MeetingScreen.settle(1000);
        assertTrue(rows().contains("李娜 guest handsup"));
        // On a raised-hand row the audio button offers the allow-speaking choice; allowing unmutes
        // only 8002.
        tapInRow("李娜", R.id.member_audio_mute);
        screen.tap("允许发言");
        assertEquals("[8002 attendee, 8005 attendee muted, 8006 attendee muted, 8001 presenter]", Conferences.members(null).toString());
        assertTrue(rows().contains("李娜 guest unmute"));
    }

    /** The layout list as shown, the current layout marked with *. */
    private List<String> layouts() {
        List<String> items = new ArrayList<>();
        for (TextView text : WebViews.all(screen.root(), TextView.class)) {
            if (text.getId() == R.id.layctrl_item_text && text.isShown()) {
                // The enabled state of the item's parent marks the current layout, which gets a
                // trailing *.
                items.add(text.getText() + (((View) text.getParent()).isEnabled() ? "*" : ""));
            }
        }
        return items;
    }

    /** The member list and the layout screen opened from this menu are checked below. */
    @Test
    public void moreMenuOffersTheDialPadMembersAndLayoutsAndItsDialPadSends() throws InterruptedException {
        lead();
        screen.tap(R.id.more);
        assertTrue(screen.texts().containsAll(List.of("拨号盘", "成员列表", "画面布局")));
        screen.tap("拨号盘");
        screen.tap(R.id.dtmf_key_5);
        // The DTMF digit is read back by the id of the session that is still active.
        assertEquals("5", Calls.dtmfOf(CallManager.getInstance().getCacheSession().getId()));
    }

    @Test
    public void layoutScreenSwitchesLayoutsOneAfterPickingAMember() throws InterruptedException {
        lead();
        screen.tap(R.id.more);
        screen.tap("画面布局");
        assertEquals("[一大多小*, 等分画面, 单画面全屏]", layouts().toString());
        screen.tapItem("等分画面");
        assertEquals("[一大多小, 等分画面*, 单画面全屏]", layouts().toString());
        assertEquals("100300 3 Equality", Conferences.meeting());
        screen.tapItem("单画面全屏");
        // The full-screen layout takes effect only after a member is picked, here 8002.
        screen.tapItem("李娜");
        assertEquals("100300 3 Exclusive sip:8002@yms.local", Conferences.meeting());
        screen.activity().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        MeetingScreen.settle(500);
        // After going back, the layout list shows full-screen as current.
        assertEquals("[一大多小, 等分画面, 单画面全屏*]", layouts().toString());
    }

    @Test
    public void messageListShowsTheMeetingsMessages() throws InterruptedException {
        lead();
        memberList();
        tapInRow("杨磊", R.id.member_audio_mute);
        // Several stacked title bars can carry this id, so tapLast taps the one on top to open the
        // message list.
        screen.tapLast(R.id.title_rl_right);
        List<String> shown = screen.texts();
        assertTrue(shown.contains("会议消息"));
        // The list holds both the join message and the mute message produced by the tap above.
        assertTrue(shown.containsAll(List.of("李娜（8002）", "加入会议", "杨磊（8006）", "被主持人静音")));
    }

    @Test
    public void invitesByAddressAndByLyncReachTheEngine() throws InterruptedException {
        lead();
        screen.tap(R.id.invite);
        screen.tap("IP 呼叫邀请");
        assertTrue(screen.texts().contains("H.323"));
        ((EditText) screen.root().findViewById(R.id.ed_ip)).setText("10.0.0.5");
        // The label does not take the click, so its slot is tapped instead.
        screen.tapSlot("邀请");
        screen.tap(R.id.invite);
        screen.tap("IP 呼叫邀请");
        ((EditText) screen.root().findViewById(R.id.ed_ip)).setText("10.0.0.5 #2");
        screen.tapSlot("邀请");
        // The address with a trailing #2 is refused and raises the failure toast.
        assertEquals("邀请失败", ShadowToast.getTextOfLatestToast());
        screen.tap(R.id.invite);
        screen.tap("Lync/SfB 邀请");
        assertTrue(screen.texts().contains("Lync/SfB 邀请"));
        ((EditText) screen.root().findViewById(R.id.ed_name)).setText("lync.user@corp.example");
        screen.tapSlot("邀请");
        // Only the two accepted invites appear, the H.323 one and the SIP one.
        assertEquals("[h323:10.0.0.5, sip:lync.user@corp.example]", Conferences.invited().toString());
        // After one ring period both invitees are members, keyed by address.
        MeetingScreen.settle(Calls.RING_MILLIS);
        assertTrue(Conferences.members(null).containsAll(List.of("10.0.0.5 attendee", "lync.user@corp.example attendee")));
    }

    @Test
    public void meetInviteCallsMembersIntoTheCurrentMeeting() throws InterruptedException {
        lead();
        api.meetInvite(new String[]{"8007", "8999"});
        MeetingScreen.settle(Calls.RING_MILLIS);
        // Only 8007 joins; 8999 is absent from the members.
        assertEquals("[8002 attendee, 8005 attendee, 8006 attendee, 8001 presenter, 8007 attendee]", Conferences.members(null).toString());
        memberList();
        screen.tapLast(R.id.title_rl_right);
        // The message list records 8999's failure along with 8007 by name.
        assertTrue(screen.texts().containsAll(List.of("赵敏（8007）", "8999", "邀请失败：号码不存在")));
    }

    @Test
    public void shareSheetShowsTheInvitation() throws InterruptedException {
        lead();
        screen.tap(R.id.invite);
        screen.tap("分享会议");
        MeetingScreen.settle(500);
        String invitation = invitation();
        assertTrue(invitation.contains("会议主题：党课直播\n"));
        assertTrue(invitation.contains("会议号：100300\n"));
        assertTrue(invitation.contains("https://live.djy.example/watch/100300"));
        // the sheet tells its listener how it closed: 取消 cancels, a share item does not
        listenToShareSheet(screen.activity().getSupportFragmentManager());
        screen.tap("取消");
        // Cancelling closes the sheet, and its share items are gone from the screen.
        assertFalse(screen.texts().contains("复制链接"));
        screen.tap(R.id.invite);
        screen.tap("分享会议");
        MeetingScreen.settle(500);
        listenToShareSheet(screen.activity().getSupportFragmentManager());
        ((View) screen.find("复制链接").getParent()).findViewById(R.id.iv_share_app_icon).performClick();
        MeetingScreen.settle(500);
        // Cancel reports dismiss true; a share item reports the share first, then dismiss false.
        assertEquals("[dismiss true, share 复制链接, dismiss false]", events.toString());
    }

    private void listenToShareSheet(FragmentManager manager) {
        // Walks every fragment and, recursively, each child fragment manager, so a sheet nested
        // inside another fragment still gets the listener.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ShareThirdActionSheet) {
                ((ShareThirdActionSheet) fragment).setActionSheetListener(new ShareThirdActionSheet.ShareThirdActionSheetListener() {
                    public String ConferenceInfoToString(ConferenceInfo info) {
                        // The listener only records events; this callback adds none.
                        return null;
                    }

                    public void onDismiss(ShareThirdActionSheet sheet, boolean isCancel) {
                        events.add("dismiss " + isCancel);
                    }

                    public void onOtherButtonClick(ShareThirdActionSheet sheet, String type, ConferenceInfo info) {
                        events.add("share " + type);
                    }
                });
            }
            listenToShareSheet(fragment.getChildFragmentManager());
        }
    }

    @Test
    public void withACloudAccountTheInviteSheetDoesWhatItsItemsSay() throws InterruptedException {
        // Registers a cloud account before joining, which this test's invite sheet then runs
        // under.
        api.registerCloudByAccount("127.0.0.1", "8001", "123456");
        lead();
        screen.tap(R.id.invite);
        screen.tap("Lync/SfB 邀请");
        assertTrue(screen.texts().containsAll(List.of("Lync/SfB 邀请", "取消")));
        // The dialog's cancel slot closes it so the invite menu can be opened again.
        screen.tapSlot("取消");
        screen.tap(R.id.invite);
        screen.tap("分享会议");
        MeetingScreen.settle(500);
        // The pin after the meeting number is empty, matching the blank pin 100300 shows in the
        // schedule test.
        assertTrue(invitation().contains("2. 视频终端呼叫：会议号 100300，密码 \n"));
    }

    private String invitation() {
        // Returns the first visible text that starts with the topic label, otherwise fails,
        // listing what was shown.
        for (String text : screen.texts()) {
            if (text.startsWith("会议主题")) {
                return text;
            }
        }
        throw new AssertionError("no invitation in " + screen.texts());
    }

    @Test
    public void moderatorEndsTheMeetingForAll() throws InterruptedException {
        lead();
        screen.tap(R.id.hangup);
        screen.tap("结束会议");
        assertTrue(screen.texts().contains("会议已结束"));
        // Ending for all leaves 100300 with no members.
        assertEquals("[]", Conferences.members("100300").toString());
    }

    @Test
    public void moderatorLeavingAloneEndsOnlyTheirCall() throws InterruptedException {
        lead();
        screen.tap(R.id.hangup);
        screen.tap("离开会议");
        assertTrue(screen.texts().contains("会议已结束"));
        // Leaving alone drops only 8001; the three attendees stay.
        assertEquals("[8002 attendee, 8005 attendee, 8006 attendee]", Conferences.members("100300").toString());
    }

    @Test
    public void anAttendeeMutesThemselvesAndHangsUpAlone() throws InterruptedException {
        api.setExtInterface(new ExternalInterface() {
            @Override
            public void onTalkEvent(int event, Bundle params) {
                events.add("talk " + event);
            }
        });
        // Joins 100200 as an attendee with the pin 8888 that the schedule lists for it.
        api.joinMeetingById(host, "100200", null, null, null, true, true, "8888");
        screen = MeetingScreen.open(host);
        assertTrue(screen.texts().contains("党支部学习会"));
        // Discards the events from joining, so only the two hand-up taps are counted.
        events.clear();
        screen.tap(R.id.handup);
        assertTrue(Conferences.members(null).contains("8001 attendee muted"));
        screen.tap(R.id.handup);
        assertTrue(Conferences.members(null).contains("8001 attendee"));
        // Two talk events arrive, 3 and then 22, one per tap.
        assertEquals("[talk 3, talk 22]", events.toString());
        screen.tap(R.id.hangup);
        assertTrue(screen.texts().contains("会议已结束"));
        // After this attendee hangs up, 100200 keeps its other two members.
        assertEquals("[8002 presenter, 8004 attendee]", Conferences.members("100200").toString());
    }

    @Test
    public void aCallRingingInDuringTheMeetingIsRefused() throws InterruptedException {
        lead();
        // An incoming call while in the meeting leaves the call count at one and the meeting
        // screen in place.
        Engine.incomingCall("8004");
        MeetingScreen.settle(500);
        assertEquals(1, Calls.count());
        assertTrue(screen.texts().containsAll(List.of("党课直播", "ID:100300")));
    }

    @Test
    public void aJoinThatFailsTellsTheHostTheReasonAndTheCode() throws InterruptedException {
        api.setExtInterface(new ExternalInterface() {
            @Override
            public void onTalkEvent(int event, Bundle params) {
                if (event == EVENT_CALL_FINISH) {
                    events.add(params.getInt(KEY_1) + " " + params.getInt(KEY_2));
                }
            }
        });
        // The wrong pin 0000 makes the join fail, with code 403 on screen.
        api.joinMeetingById(host, "100200", null, null, null, true, true, "0000");
        screen = MeetingScreen.open(host);
        assertTrue(screen.texts().contains("呼叫失败（403）"));
        // The finish event carries 1 in KEY_1 and the code 403 in KEY_2.
        assertEquals("[1 403]", events.toString());
    }

    @Test
    public void scheduledMeetingsCarryTheirDetails() {
        List<String> meetings = new ArrayList<>();
        for (Meeting meeting : api.getMeetingList()) {
            List<String> members = new ArrayList<>();
            for (MeetingMember member : meeting.getMemberList()) {
                members.add(member.getName());
            }
            // One line per meeting; started or upcoming depends on the current clock, and the
            // length is whole minutes, for example 5,400,000 ms divided by 60000 gives 90min.
            meetings.add(meeting.getMeetingId() + "/" + meeting.getScheduledId() + " " + meeting.getTitle() + " " + meeting.getNumber()
                    + " " + meeting.getAttendePin() + " " + meeting.getFoucusUri() + " " + meeting.getAddress() + " " + meeting.getNote()
                    + " " + members + (meeting.getStartTime() < System.currentTimeMillis() ? " started " : " upcoming ")
                    + (meeting.getEndTime() - meeting.getStartTime()) / 60000 + "min");
        }
        assertEquals("[M100200/S1 党支部学习会 100200 8888 sip:100200@yms.local 三楼会议室 学习党章第三章 [李娜, 刘洋] started 60min, "
                + "M100300/S2 党课直播 100300  sip:100300@yms.local 报告厅，二楼多媒体室 主讲：张伟 [李娜, 陈静, 杨磊] upcoming 90min]",
                meetings.toString());
    }

    @Test
    public void meetingListenersHearUpdatesStartEndAndRemoval() throws InterruptedException {
        api.addMeetingListener(new MeetingListener() {
            public void onMeetingDelete(String meetingId, String scheduleId) {
                events.add("delete " + meetingId + " " + scheduleId);
            }

            public void onMeetingDetailUpdate(String meetingId, String scheduleId) {
                events.add("detail " + meetingId);
            }

            public void onMeetingEnd(String meetingId, String scheduleId) {
                events.add("end " + meetingId + " " + scheduleId);
            }

            public void onMeetingStart(String meetingId, String scheduleId) {
                events.add("start " + meetingId + " " + scheduleId);
            }

            public void onMeetingListUpdate() {
                events.add("list");
            }
        });
        Meeting lecture = scheduled("100300");
        // Triggers the list update event before any time passes.
        Engine.meetingListChanged();
        // 100300 can be joined 15 minutes before it starts; 100200 is over 60 minutes after its start
        MeetingScreen.settle(lecture.getStartTime() - 15 * 60000 - System.currentTimeMillis() + 1000);
        // Advances to one second past 100200's end so its end event fires after the start of
        // 100300.
        MeetingScreen.settle(scheduled("100200").getEndTime() - System.currentTimeMillis() + 1000);
        Conferences.removeMeeting("M100300");
        // Settling for zero time just runs the pending delete notification.
        MeetingScreen.settle(0);
        assertEquals("[list, start M100300 S2, end M100200 S1, delete M100300 S2]", events.toString());
    }
}
