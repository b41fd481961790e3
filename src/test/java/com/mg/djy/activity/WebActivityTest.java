/*
 * Exercises WebActivity, which shows the page named by its URL extra inside a WebFragment. The
 * tests cover the header title taken from the TITLE extra or else from the loaded page, Back
 * stepping through WebView history before finishing, closing on a missing or non-http URL, and the
 * group button on group pages. Portal.load completes the load of the WebView found by
 * HomeActivityTest.webViewIn, so page titles and history only exist after that call.
 */
package com.mg.djy.activity;

import static com.mg.djy.activity.HomeActivityTest.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mg.djy.Portal;
import com.mg.djy.R;
import com.mg.djy.fragment.WebFragment;
import com.mg.djy.net.ApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseServer() {
        Portal.choose(app);
    }

    /**
     * Returns the controller rather than the activity so that a test can pause and stop one screen
     * before building the next; TITLE is left out when null so that the page-title path is taken.
     */
    private ActivityController<WebActivity> screen(String url, String title) {
        Intent intent = new Intent(app, WebActivity.class).putExtra("URL", url);
        if (title != null) intent.putExtra("TITLE", title);
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    private WebActivity open(String url, String title) {
        return screen(url, title).get();
    }

    private static String title(WebActivity web) {
        return ((TextView) web.findViewById(R.id.web_title)).getText().toString();
    }

    @Test
    public void titleExtraOrPageTitle() {
        WebActivity fixed = open(ApiManager.HOSTS + "/user/tiezi", "帖子");
        Portal.load(webViewIn(fixed.findViewById(R.id.web_content_layout)));
        assertEquals("帖子", title(fixed));

        // Without a TITLE extra, the header shows the title of the loaded page.
        WebActivity plain = open(ApiManager.HOSTS + "/user/jifen/index", null);
        Portal.load(webViewIn(plain.findViewById(R.id.web_content_layout)));
        assertEquals("我的积分", title(plain));
    }

    @Test
    public void backStepsThroughHistoryAndShowsClose() {
        WebActivity web = open(ApiManager.HOSTS + "/user/study", null);
        WebView page = webViewIn(web.findViewById(R.id.web_content_layout));
        View close = web.findViewById(R.id.close);
        Portal.load(page);
        // Calling the client's shouldOverrideUrlLoading directly stands for a link tap, and the
        // second load puts a second entry into the history.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ApiManager.HOSTS + "/dangxiao/detail-1");
        Portal.load(page);
        assertEquals("党课学习", title(web));
        assertEquals(View.GONE, close.getVisibility());

        // The first Back returns to the previous history entry and reveals the close button; the
        // second Back, with no history left, finishes the screen.
        web.findViewById(R.id.back).performClick();
        assertEquals(ApiManager.HOSTS + "/user/study", page.getUrl());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void urlNotStartingWithHttpClosesAtOnce() {
        // Both a non-http scheme and a null URL make the screen finish during setup.
        assertTrue(open("ftp://127.0.0.1/file", "文件").isFinishing());
        assertTrue(open(null, null).isFinishing());
    }

    @Test
    public void groupPageShowsTheGroupButton() {
        ActivityController<WebActivity> index = screen(ApiManager.HOSTS + "/index/zhibu/index", null);
        assertEquals(View.GONE, index.get().findViewById(R.id.group).getVisibility());
        // The index screen is paused and stopped before the group screen is built, so it is no
        // longer resumed when the group screen opens.
        index.pause().stop();
        ActivityController<WebActivity> groupScreen = screen(ApiManager.HOSTS + "/index/zhibu/qunzu/1", null);
        WebActivity group = groupScreen.get();
        View button = group.findViewById(R.id.group);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The group button opens the group info page with a fixed URL and title.
        button.performClick();
        Intent info = shadowOf(group).getNextStartedActivity();
        assertEquals(ApiManager.HOSTS + "/index/zhibu/qunziliao", info.getStringExtra("URL"));
        assertEquals("群资料", info.getStringExtra("TITLE"));
        groupScreen.pause().stop();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, info).setup().get();
        assertEquals("群资料", title(page));
        // Here Portal.load returns the loaded page's title, which must match the title extra.
        assertEquals("群资料", Portal.load(webViewIn(page.findViewById(R.id.web_content_layout))));

        // The file input of the page on top opens one chooser, not one more for the page beneath.
        shadowOf(page).clearNextStartedActivities();
        ((WebFragment) page.getFragmentManager().findFragmentById(R.id.web_content_layout)).openFileChooser("image/*", 0);
        // Idling the main looper lets any work posted by openFileChooser run before the started
        // choosers are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(page).getNextStartedActivityForResult());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }
}
