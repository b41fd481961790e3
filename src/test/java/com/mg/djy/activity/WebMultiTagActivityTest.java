/*
 * Tests the two category-tab screens, WebMultiTagActivity with one tab row and
 * WebMultiTagTwoLevelActivity with an optional second row, both opened with a CATEGORYTYPE extra.
 * Categories come from the server chosen before each test, and each one becomes a
 * ClipPagerTitleView tab. Tapping a leaf tab creates one Html5Webview page, which stays in the
 * content layout while the other pages are hidden. The helpers read the tabs and the URL each page
 * last loaded, taken relative to ApiManager.HOSTS, and they poll with Portal.await until the
 * expected page count is reached. Further tests cover the error toasts, cancelling the file
 * chooser, and category replies that arrive after both screens are destroyed.
 */
package com.mg.djy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mg.djy.Portal;
import com.mg.djy.R;
import com.mg.djy.WebViews;
import com.mg.djy.bean.ServiceAddress;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.MyIntentFilter;
import com.mg.djy.widget.Html5Webview;
import com.zhy.http.okhttp.OkHttpUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class WebMultiTagActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseServer() {
        Portal.choose(app);
    }

    private <T extends Activity> T open(Class<T> screen, String type) {
        // The category type goes into the CATEGORYTYPE extra, and setup() runs the screen up to
        // resumed.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("CATEGORYTYPE", type)).setup().get();
    }

    private static List<ClipPagerTitleView> tabs(Activity screen, int row) {
        // Collects the tabs of the given indicator row in the order WebViews.all returns them.
        return WebViews.all(screen.findViewById(row), ClipPagerTitleView.class);
    }

    private static List<String> titles(List<ClipPagerTitleView> tabs) {
        List<String> titles = new ArrayList<>();
        for (TextView tab : tabs) titles.add(tab.getText().toString());
        return titles;
    }

    /** The page URL of each created tab page, in creation order. */
    private static List<String> pages(Activity screen) {
        List<String> urls = new ArrayList<>();
        for (Html5Webview page : WebViews.all(screen.findViewById(R.id.web_content_layout))) {
            urls.add(WebViews.shadow(page).getLastLoadedUrl().substring(ApiManager.HOSTS.length()));
        }
        return urls;
    }

    /**
     * Waits on the page count rather than a fixed delay, because the new page only appears after
     * the click is handled.
     */
    private static void tap(View tab, Activity screen, int pages) {
        tab.performClick();
        Portal.await(() -> pages(screen).size() == pages);
    }

    @Test
    public void categoriesBecomeTabsAndEachTabKeepsItsPage() {
        WebMultiTagTwoLevelActivity screen = open(WebMultiTagTwoLevelActivity.class, "zhigong");
        // Opening the screen creates the page of the first tab.
        Portal.await(() -> pages(screen).size() == 1);
        List<ClipPagerTitleView> tabs = tabs(screen, R.id.magic_indicator);
        assertEquals(Arrays.asList("四项职能", "职工文化", "情系员工", "工会动态"), titles(tabs));
        assertEquals(Arrays.asList("/zhigong/list-43"), pages(screen));
        // The second row stays hidden when the categories have no children.
        assertEquals(View.GONE, screen.findViewById(R.id.magic_indicator2_view).getVisibility());

        // The second tab adds a second page; the first page is kept but is no longer shown.
        tap(tabs.get(1), screen, 2);
        assertEquals(Arrays.asList("/zhigong/list-43", "/zhigong/list-42"), pages(screen));
        List<Html5Webview> views = WebViews.all(screen.findViewById(R.id.web_content_layout));
        assertFalse(views.get(0).isShown());
        assertTrue(views.get(1).isShown());
    }

    @Test
    public void parentCategoriesShowTheirChildrenInTheSecondRowAndOnlyLeavesLoad() {
        WebMultiTagTwoLevelActivity screen = open(WebMultiTagTwoLevelActivity.class, "lianzheng");
        Portal.await(() -> pages(screen).size() == 1);
        assertEquals(Arrays.asList("廉政教育", "警示教育"), titles(tabs(screen, R.id.magic_indicator)));
        // Parent categories show the second row, filled with the children of the first parent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.magic_indicator2_view).getVisibility());
        assertEquals(Arrays.asList("学习交流", "勤廉楷模"), titles(tabs(screen, R.id.magic_indicator2)));

        // Tapping the second parent swaps the second-row tabs to its children and loads the first
        // child. The pages then read list-47 (first child of the first parent), list-45, and after
        // the next tap list-44.
        tap(tabs(screen, R.id.magic_indicator).get(1), screen, 2);
        assertEquals(Arrays.asList("以案示警", "廉政时讯"), titles(tabs(screen, R.id.magic_indicator2)));
        tap(tabs(screen, R.id.magic_indicator2).get(1), screen, 3);
        assertEquals(Arrays.asList("/lianzheng/list-47", "/lianzheng/list-45", "/lianzheng/list-44"), pages(screen));
    }

    @Test
    public void emptyListServerErrorAndRequestFailureAreToasted() throws IOException {
        // Each failure case is awaited by toast count, so each assertion reads the newest toast
        // rather than an earlier one.
        open(WebMultiTagTwoLevelActivity.class, "tuanqi");
        Portal.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("无内容", ShadowToast.getTextOfLatestToast());

        open(WebMultiTagTwoLevelActivity.class, "jijianjiancha");
        Portal.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("纪检监察栏目维护中,请稍后访问", ShadowToast.getTextOfLatestToast());

        ServiceAddress closed = new ServiceAddress();
        // The socket is bound to loopback and closed when the try block ends, so the saved URL
        // points at a port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed.serviceUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
        ApiManager.initApiManager(closed);
        try {
            WebMultiTagTwoLevelActivity screen = open(WebMultiTagTwoLevelActivity.class, "zhigong");
            Portal.await(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("获取内容失败,请重试！", ShadowToast.getTextOfLatestToast());
            // The progress bar is hidden again after the request fails.
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        } finally {
            // Restores the real server even if an assertion fails, so later tests are not left
            // pointing at the closed port.
            Portal.choose(app);
        }
    }

    @Test
    public void oneRowScreenShowsTheCategoriesOfItsType() {
        WebMultiTagActivity screen = open(WebMultiTagActivity.class, "dangwu");
        Portal.await(() -> pages(screen).size() == 1);
        List<ClipPagerTitleView> tabs = tabs(screen, R.id.magic_indicator);
        assertEquals(Arrays.asList("党务公开", "党内奖惩", "党建考核"), titles(tabs));
        // Tapping the third tab creates the second page, list-33, and hides the first page.
        tap(tabs.get(2), screen, 2);
        assertEquals(Arrays.asList("/dangwu/list-35", "/dangwu/list-33"), pages(screen));
        assertFalse(WebViews.all(screen.findViewById(R.id.web_content_layout)).get(0).isShown());
    }

    /** Opens the shown page's file input and cancels the chooser; returns what the page was told. */
    private static List<Uri[]> cancelFileChooser(Activity screen) {
        Portal.await(() -> pages(screen).size() == 1);
        List<Uri[]> answers = new ArrayList<>();
        // WebViews.openFileInput opens the file input of the first page and passes answers::add as
        // the callback that receives the chosen files.
        WebViews.openFileInput(WebViews.all(screen.findViewById(R.id.web_content_layout)).get(0), answers::add);
        Portal.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // Cancelling with null data is the case under test.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        return answers;
    }

    @Test
    public void cancelledFileChooserTellsThePageNoFileWasPicked() {
        // A single-element list holding null means the page was told exactly once, with no files.
        assertEquals(Collections.singletonList(null), cancelFileChooser(open(WebMultiTagActivity.class, "dangwu")));
        assertEquals(Collections.singletonList(null), cancelFileChooser(open(WebMultiTagTwoLevelActivity.class, "zhigong")));
    }

    @Test
    public void categoriesArrivingAfterTheScreenClosedAreDropped() {
        // Wraps the current client with an interceptor that holds every request until the
        // semaphore gets a permit.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        Semaphore left = new Semaphore(0);
        // The answers are held until both screens are closed.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            // Each held request takes the permit and gives it back at once, so the single release
            // further down lets all of them through.
            left.acquireUninterruptibly();
            left.release();
            return chain.proceed(chain.request());
        }).build());
        try {
            for (Class<? extends Activity> screen : Arrays.asList(WebMultiTagActivity.class, WebMultiTagTwoLevelActivity.class)) {
                // Each screen runs through pause, stop and destroy before any category reply can
                // arrive.
                Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("CATEGORYTYPE", "dangwu")).setup().pause().stop().destroy();
            }
            left.release();
            // Waits until no call is running, then idles the main looper so that the late replies
            // are handled.
            Portal.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            // After those replies, no receiver for the chooser-file action remains registered.
            assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(MyIntentFilter.WEBVIEW_CHOOER_FILE)).size());
        } finally {
            // Puts back the original client so that the interceptor does not hold requests in
            // later tests.
            OkHttpUtils.initClient(client);
        }
    }
}
