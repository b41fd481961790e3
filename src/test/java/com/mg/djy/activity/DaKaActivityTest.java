/*
 * Tests the check-in screen DaKaActivity end to end against the shared portal server, which
 * records submitted check-ins and lets tests set each check-in's allowed time window. Every test
 * logs in through ApiManager over real HTTP, caches the account as the login screen would, and
 * then builds the activity. Replies arrive on worker threads, so assertions wait with
 * Portal.await, which keeps idling the main looper. Location fixes go in through the shadow
 * LocationManager, swipes and pulls are synthesized touch sequences, and two tests point
 * ApiManager.HOSTS at a closed port to provoke failures before restoring the server with
 * Portal.choose.
 */
package com.mg.djy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.mg.djy.Portal;
import com.mg.djy.WebViews;
import com.mg.djy.R;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.util.ShareCacheUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DaKaActivityTest {
    /**
     * Put into every simulated fix; tests expect it on screen and in the submitted check-in forms.
     */
    private static final String ADDRESS = "北京市东城区和平里街道七区";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same server object serves every test in the process, so windows changed through
     * setWindow stay in effect until changed again.
     */
    private final PortalServer server = Portal.server();

    private String call(Consumer<StringCallback> request) {
        // A one-element array lets the anonymous callback hand its reply back, since captured
        // locals must be effectively final.
        String[] reply = new String[1];
        request.accept(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure becomes the literal "error" so the wait still ends; a caller that
                // parses the reply as JSON then fails at parsing.
                reply[0] = "error";
            }

            @Override
            public void onResponse(String response, int id) {
                reply[0] = response;
            }
        });
        // Loops on the main looper until either callback has fired, failing after 10 s.
        Portal.await(() -> reply[0] != null);
        return reply[0];
    }

    /** Logs in through the API and caches the account, as LoginActivity does. */
    private DaKaActivity open(String user, String password) {
        // Selects the portal first so every ApiManager request below goes to it.
        Portal.choose(app);
        // The login reply is discarded; only the logged-in session it leaves behind matters to the
        // later requests.
        call(callback -> ApiManager.userLogin(user, password, "test", callback));
        Gson gson = new Gson();
        // The user-info reply is a ResultData envelope whose data field holds the account JSON,
        // which is parsed in a second step.
        ResultData info = gson.fromJson(call(ApiManager::getUserInfo), ResultData.class);
        ShareCacheUtils.saveAccountInfo(app, gson.fromJson(info.data, AccountInfo.class));
        // setup drives create, start and resume, so the activity is on screen and has sent its
        // start-up requests.
        return Robolectric.buildActivity(DaKaActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, such as the
        // once-a-second clock update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(DaKaActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A fix from the GPS provider carrying its address; LocationClient hands it on within 2 s. */
    private void fix(double latitude, double longitude) {
        // A current GPS fix with 15 m accuracy; the address travels in the "address" extra,
        // because the pages show that text rather than a geocoded one.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(15);
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("address", ADDRESS);
        location.setExtras(extras);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Gives the location client its 2 s to pass the fix on to the activity.
        idle(2000);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share down time t; the ten moves are 10 ms apart and the up follows at t +
        // 110.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Linear steps: dragging from 0.9w to 0.1w puts step 5 at 0.9w + (-0.8w) * 5 / 10 =
            // 0.5w.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertSelected(List<ClipPagerTitleView> titles, ViewPager pager, int index) {
        // The selected title is white and every other title is #f2c4c4, so one loop checks both
        // the selection and that only one tab is highlighted.
        assertEquals(index, pager.getCurrentItem());
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(i == index ? Color.WHITE : Color.parseColor("#f2c4c4"), titles.get(i).getCurrentTextColor());
        }
    }

    private static String window(int hoursFromNow) {
        // The modulo wraps past midnight: at 23:xx two hours ahead gives hour 1, and the result is
        // "01:00:00-01:59:59".
        int hour = (LocalTime.now().getHour() + hoursFromNow) % 24;
        return String.format("%02d:00:00-%02d:59:59", hour, hour);
    }

    private void setWindow(int id, String window) {
        // Splits "start-end" at the dash and sets both ends on the server for that check-in id.
        server.setQiandaoTime(id, window.split("-")[0], window.split("-")[1]);
    }

    @Test
    public void tabsFollowTapsAndSwipesAndFixesReachThePages() {
        DaKaActivity activity = open("张伟", "123456");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The generic finder collects the indicator's tab titles in layout order.
        List<ClipPagerTitleView> titles = WebViews.all(activity.findViewById(R.id.magic_indicator), ClipPagerTitleView.class);
        assertEquals(3, titles.size());
        assertEquals("坐班签到", titles.get(0).getText().toString());
        assertEquals("包村干部走访签到", titles.get(1).getText().toString());
        assertEquals("会议签到", titles.get(2).getText().toString());
        assertSelected(titles, pager, 0);

        // A right-to-left drag across 80% of the width moves the pager exactly one page forward.
        drag(pager, pager.getWidth() * 0.9f, 100, pager.getWidth() * 0.1f, 100);
        assertSelected(titles, pager, 1);
        // Tapping a title jumps straight to its page.
        titles.get(2).performClick();
        assertSelected(titles, pager, 2);

        // One fix must update the address on both the desk-duty page and the village-visit page.
        fix(39.96, 116.41);
        assertEquals(ADDRESS, text(activity, R.id.address));
        assertEquals(ADDRESS, text(activity, R.id.zf_my_address));
    }

    @Test
    public void deskDutyOpensInItsWindowAndChecksIn() {
        // Window 1 spans the whole day and window 2 starts two hours ahead, so right now only the
        // first is open.
        setWindow(1, "00:00:00-23:59:59");
        setWindow(2, window(2));
        DaKaActivity activity = open("张伟", "123456");
        // The button label is filled in from the server's reply; the waited-for label is the open
        // state.
        Portal.await(() -> text(activity, R.id.qiandao_btn_status).equals("上午签到"));
        assertEquals("签到:上午签到", text(activity, R.id.zuoban_status));
        assertEquals("坐班天数:12天", text(activity, R.id.zuoban_tianshu));
        assertEquals("张伟", text(activity, R.id.user_name));
        // The clock label starts empty and shows HH:MM:SS after one second of looper time.
        assertEquals("", text(activity, R.id.qiandao_btn_time));
        idle(1000);
        assertTrue(text(activity, R.id.qiandao_btn_time).matches("\\d\\d:\\d\\d:\\d\\d"));

        // The fix comes before the tap, so the submitted form can carry the address.
        fix(39.96, 116.41);
        activity.findViewById(R.id.qiandao_btn).performClick();
        Portal.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The latest recorded check-in is the one this tap sent.
        PortalServer.CheckIn checkIn = server.getCheckIns().get(server.getCheckIns().size() - 1);
        assertEquals("kaoqin", checkIn.kind);
        // The desk check-in sends exactly these three fields, with window id 1 and the fix's
        // address.
        assertEquals(Map.of("qiandaoid", "1", "zuzhicat", "12", "address", ADDRESS), checkIn.form);

        // Moves window 1 three hours ahead; a new activity reads the windows afresh with the same
        // login.
        setWindow(1, window(3));
        DaKaActivity later = Robolectric.buildActivity(DaKaActivity.class).setup().get();
        Portal.await(() -> text(later, R.id.qiandao_btn_status).equals("未到时间"));
        assertEquals("签到:未到签到时间", text(later, R.id.zuoban_status));
        // The count is taken before the tap to prove that a tap outside the window only shows a
        // toast and sends nothing.
        int recorded = server.getCheckIns().size();
        later.findViewById(R.id.qiandao_btn).performClick();
        assertEquals("未到时间", ShadowToast.getTextOfLatestToast());
        assertEquals(recorded, server.getCheckIns().size());
    }

    @Test
    public void villageVisitShowsTheFirstTaskFollowsTheMapAndChecksIn() {
        DaKaActivity activity = open("张伟", "123456");
        // Waits for the first visit task from the server to fill the card.
        Portal.await(() -> text(activity, R.id.item_qd_title).equals("走访困难党员王建国"));
        // The task time is two yyyy-MM-dd HH:mm stamps joined by 至.
        assertTrue(text(activity, R.id.item_qd_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d至\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("和平里街道七区12号楼", text(activity, R.id.item_qd_address));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_pan).getVisibility());

        // The map must follow the fix: its location data takes these coordinates and the zoom
        // becomes 18.
        fix(39.97, 116.42);
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.97, map.getLocationData().latitude, 1e-9);
        assertEquals(116.42, map.getLocationData().longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);

        EditText remark = activity.findViewById(R.id.qiandao_beizhu);
        remark.setText("送去慰问品");
        // Submits with a remark; on success the remark field is cleared.
        activity.findViewById(R.id.qiandao_action).performClick();
        Portal.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", remark.getText().toString());
        PortalServer.CheckIn checkIn = server.getCheckIns().get(server.getCheckIns().size() - 1);
        assertEquals("zoufang", checkIn.kind);
        // The visit form names its task with zfqiandaoid rather than the desk form's qiandaoid.
        assertEquals(Map.of("beizhu", "送去慰问品", "address", ADDRESS, "zfqiandaoid", "7"), checkIn.form);
    }

    @Test
    public void meetingsPageUntilAnEmptyPageAndOpenTheirPage() throws Exception {
        DaKaActivity activity = open("张伟", "123456");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View refresh = activity.findViewById(R.id.xrefreshview);
        // The first page brings 5 meetings.
        Portal.await(() -> list.getAdapter().getItemCount() == 5);
        // Gives the list a layout pass so view holders exist for the new rows.
        idle(100);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一季度组织生活会", text(first, R.id.title));
        assertEquals("我要签到", text(first, R.id.status_wqd));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.status_yqd).getVisibility());
        // Scrolls so the fourth row gets a view holder.
        list.scrollToPosition(3);
        idle(100);
        View fourth = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("未签到", text(fourth, R.id.status_wqd));
        assertEquals("已过期", text(fourth, R.id.content));

        // Two load-more pulls: the first grows the list from 5 to 7, and the second gets an empty
        // page and leaves 7.
        for (int expected : new int[]{7, 7}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(100);
            // Dragging upward from the bottom pulls up the footer, shifting the list up (negative
            // translation) until loading ends.
            drag(refresh, 50, refresh.getHeight() - 20, 50, 20);
            assertTrue(list.getTranslationY() < 0);
            // The translation returns to 0 once the load has finished.
            Portal.await(() -> list.getTranslationY() == 0);
            assertEquals(expected, list.getAdapter().getItemCount());
        }
        list.scrollToPosition(0);
        idle(100);
        // A downward drag from the top refreshes and replaces the list with the first page of 5.
        drag(refresh, 50, 20, 50, refresh.getHeight() - 20);
        assertTrue(list.getTranslationY() > 0);
        Portal.await(() -> list.getTranslationY() == 0);
        assertEquals(5, list.getAdapter().getItemCount());

        idle(100);
        // Tapping a row opens WebActivity with the detail URL built from that meeting's id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiManager.HOSTS + "/index/dangyuan/huiyiqd_detail/id/1", page.getStringExtra("URL"));

        // A refresh whose request fails leaves no rows behind.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding port 0 picks a free port, and closing the socket releases it, so connections
            // to it are refused unless another process claims it first.
            ApiManager.HOSTS = "http://127.0.0.1:" + socket.getLocalPort();
        }
        try {
            drag(refresh, 50, 20, 50, refresh.getHeight() - 20);
            // Waits for both the failure toast and the end of the pull animation.
            Portal.await(() -> ShadowToast.showedToast("获取会议签到失败") && list.getTranslationY() == 0);
            idle(100);
            // The failed refresh cleared the old rows instead of keeping them.
            assertEquals(0, list.getChildCount());
        } finally {
            // Restores HOSTS even when an assertion fails, so later tests reach the portal again.
            Portal.choose(app);
        }
    }

    @Test
    public void calendarButtonsOpenTheMonthPages() {
        DaKaActivity activity = open("张伟", "123456");
        // Calls the click handlers directly with a null view instead of tapping the buttons.
        activity.onClickZouFangYueLi(null);
        // getNextStartedActivity consumes the intent it returns, so the next call sees the second
        // page.
        assertEquals(ApiManager.HOSTS + "/index/dangyuan/zfyueli", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
        activity.onClickZuoBanYueLi(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiManager.HOSTS + "/index/dangyuan/yueli", next.getStringExtra("URL"));
    }

    @Test
    public void refusedUnreachableAndEmptyAnswersShow() throws Exception {
        // This account has no check-in tasks, which is reported with a toast.
        open("李娜", "abc123");
        Portal.await(() -> ShadowToast.showedToast("无签到任务"));

        // Removing the cookies drops the login session, so the next activity's requests are
        // refused and it asks the user to log in.
        CookieManager.getInstance().removeAllCookies(null);
        DaKaActivity expired = Robolectric.buildActivity(DaKaActivity.class).setup().get();
        // On refusal the message line is shown but left empty, and the task info is hidden.
        Portal.await(() -> text(expired, R.id.msg).isEmpty() && expired.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(View.INVISIBLE, expired.findViewById(R.id.qiandaoInfo).getVisibility());

        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Points every request at the refused port.
        ApiManager.HOSTS = "http://127.0.0.1:" + port;
        try {
            DaKaActivity offline = Robolectric.buildActivity(DaKaActivity.class).setup().get();
            // The task request, the desk-duty time request and the meeting request each fail and
            // report it separately.
            Portal.await(() -> text(offline, R.id.msg).equals("获取签到任务失败,请重试"));
            Portal.await(() -> ShadowToast.showedToast("获取坐班签到时间失败") && ShadowToast.showedToast("获取会议签到失败"));
        } finally {
            // Restores the portal address for the tests that follow.
            Portal.choose(app);
        }
    }
}
