/*
 * Checks HomeActivity's five-tab screen, its back-key handling and its update check at start-up,
 * against the portal server chosen before every test. Tab pages are web views nested in
 * Html5Webview. The tests find the visible fragment's system WebView and use Portal.load to fetch
 * each page and fire the title and page-finished callbacks that the app listens for. The update
 * test raises the server's version code to trigger the dialog, runs UpdateService itself and
 * follows its notifications and install intent, resetting the version code in a finally block.
 */
package com.mg.djy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mg.djy.Portal;
import com.mg.djy.WebViews;
import com.mg.djy.R;
import com.mg.djy.net.ApiManager;
import com.mg.djy.update.UpdateService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseServer() {
        // Saves the portal address before the activity is built, so its start-up reads this
        // address and its requests go there.
        Portal.choose(app);
    }

    /** The system web view inside a tab's X5 web view. */
    static WebView webViewIn(View view) {
        // Returns the first WebView in layout order, or null when the view holds none.
        List<WebView> found = WebViews.all(view, WebView.class);
        return found.isEmpty() ? null : found.get(0);
    }

    private static WebView visibleTab(HomeActivity home) {
        // Hidden tab fragments are skipped; the first visible one supplies the web view, and null
        // means no tab is showing.
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) return webViewIn(fragment.getView());
        }
        return null;
    }

    private static void pressBack(HomeActivity home) {
        // Sends a full key press, down then up, as the hardware key would.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fiveTabsEachLoadingItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationBar bar = home.findViewById(R.id.bottom_navigation_bar);
        ViewGroup tabBar = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        TextView title = home.findViewById(R.id.home_title);
        assertEquals(5, tabBar.getChildCount());
        // The screen opens on the middle tab of five, titled as the home page.
        assertEquals(2, bar.getCurrentSelectedPosition());
        assertEquals("首页", title.getText().toString());
        // The home tab loads the bare HOSTS address.
        assertEquals(ApiManager.HOSTS, shadowOf(visibleTab(home)).getLastLoadedUrl());
        assertEquals("首页", Portal.load(visibleTab(home)));

        // Each row holds the tab label shown as the screen title, the path the tab loads and the
        // page title it serves; positions 0, 1 and 3 skip the home tab checked above and the last
        // tab, which has no page.
        String[][] tabs = {{"党建", "/dangxiao/list", "党校"}, {"支部", "/index/zhibu/index", "组织生活"}, {"论坛", "/dangyuanquan/list", "党员圈"}};
        int[] positions = {0, 1, 3};
        for (int i = 0; i < tabs.length; i++) {
            tabBar.getChildAt(positions[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i][0], title.getText().toString());
            assertEquals(ApiManager.HOSTS + tabs[i][1], shadowOf(visibleTab(home)).getLastLoadedUrl());
            assertEquals(tabs[i][2], Portal.load(visibleTab(home)));
            // The page's own title does not replace the tab label in the screen title.
            assertEquals(tabs[i][0], title.getText().toString());
        }
        // The last tab shows a native scroll view instead of a web page.
        tabBar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", title.getText().toString());
        assertTrue(home.findViewById(R.id.me_scrollview).isShown());
    }

    @Test
    public void backGoesThroughThePageThenAsksBeforeExiting() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = visibleTab(home);
        Portal.load(page);
        // Follows a link to a second page, then loads it so it goes onto the history.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ApiManager.HOSTS + "/index/zhibu/sanhui");
        Portal.load(page);

        // The first back goes back through the web history to the root, after which no history is
        // left.
        pressBack(home);
        assertEquals(ApiManager.HOSTS, page.getUrl());
        assertFalse(page.canGoBack());

        // With no history left, back only shows the exit prompt and does not finish.
        pressBack(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Thread.sleep(2100); // the app measures the 2 s with System.currentTimeMillis
        // Clearing the toasts makes the next assertion prove that a fresh prompt was shown, since
        // the 2 s window has expired.
        ShadowToast.reset();
        pressBack(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press within the window finishes the activity.
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateCheckOnStart() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until start-up's requests, the update check among them, have all ended; at version
        // code 1 no dialog appears.
        Portal.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A higher server version makes the next start find an update.
        Portal.server().setVersionCode(2);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Portal.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Dialog buttons and labels are found by their text.
            assertEquals("发现新版本", text(dialog.getWindow().getDecorView(), "发现新版本").getText().toString());
            text(dialog.getWindow().getDecorView(), "确定").performClick();
            assertFalse(dialog.isShowing());

            // Confirming starts UpdateService; the test builds and runs that service itself with
            // the same intent.
            Intent start = shadowOf(home).getNextStartedService();
            assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The install screen is started from the application context when the download
            // completes, so polling for it marks the end of the download.
            Portal.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // Notification 0 ends with the completed title while still carrying the progress
            // maximum of 100.
            Notification done = shadowOf(notifications).getNotification(0);
            assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS_MAX)); // a progress notification came first

            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file has the 40960 bytes the portal serves.
            assertEquals(40960, new File(install.getData().getPath()).length());

            // A second update in the same process downloads again.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            // The second run ends with another install intent that points at the same file.
            Portal.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
        } finally {
            // Resets the version so other tests see no update.
            Portal.server().setVersionCode(1);
        }
    }

    private static TextView text(View view, String text) {
        // Returns the first TextView, in layout order, whose text matches exactly, or null when
        // none does.
        for (TextView found : WebViews.all(view, TextView.class)) {
            if (text.equals(found.getText().toString())) return found;
        }
        return null;
    }
}
