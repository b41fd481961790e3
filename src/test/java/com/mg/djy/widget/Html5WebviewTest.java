/*
 * Checks how the app's Html5Webview routes links and bridges calls, using HomeActivity's index
 * page and WebActivity pages on the Portal test server. Links are fed through WebViews.follow or
 * straight to the web view client. Each test reads the next started activity to see whether a link
 * opened a category screen, a native screen, the browser or a new WebActivity, or loaded in place.
 * Other tests cover logout, the update check against the server's version code, and the JavaScript
 * bridge. settle and answers support the tests that send requests through OkHttpUtils and wait for
 * the replies.
 */
package com.mg.djy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.djy.Portal;
import com.mg.djy.R;
import com.mg.djy.WebViews;
import com.mg.djy.activity.HomeActivity;
import com.mg.djy.activity.LoginActivity;
import com.mg.djy.activity.WebActivity;
import com.mg.djy.activity.WebMultiTagTwoLevelActivity;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.jsapi.AndCallJsListener;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.ShareCacheUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class Html5WebviewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseServer() {
        // Runs before each test so that every page URL below resolves against the test server.
        Portal.choose(app);
    }

    private static Html5Webview page(Activity activity) {
        // The first Html5Webview in the window's view tree is treated as the page.
        return WebViews.all(activity.getWindow().getDecorView()).get(0);
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private WebActivity web(String path) {
        Intent intent = new Intent(app, WebActivity.class).putExtra("URL", ApiManager.HOSTS + path);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails when the started screen is not the expected class, and hands back the intent so
        // its extras can be read.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until every request sent so far has been answered. */
    private static void settle() {
        // Polls the shared OkHttp dispatcher until no call is running. Calls still waiting in its
        // queue are not counted.
        Portal.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /**
     * Puts a callback into holder[0] and returns the list that callback fills, in arrival order,
     * with each response body or "error". The array lets the caller receive the callback and the
     * list from one call.
     */
    private static List<String> answers(StringCallback[] holder) {
        List<String> answers = new ArrayList<>();
        holder[0] = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                answers.add("error");
            }

            @Override
            public void onResponse(String response, int id) {
                answers.add(response);
            }
        };
        return answers;
    }

    @Test
    public void indexListLinksOpenTheCategoryScreenOfTheirType() {
        HomeActivity home = home();
        // follow returns true for a link handled natively. The list type picks the CATEGORYTYPE
        // extra, and zhuanti maps to zhuantixinde rather than to its own path segment.
        assertTrue(WebViews.follow(page(home), "/zhigong/list"));
        assertEquals("zhigong", started(home, WebMultiTagTwoLevelActivity.class).getStringExtra("CATEGORYTYPE"));
        WebViews.follow(page(home), "/zhuanti/list");
        assertEquals("zhuantixinde", started(home, WebMultiTagTwoLevelActivity.class).getStringExtra("CATEGORYTYPE"));
    }

    @Test
    public void kaoqinAndVideoLinksOpenTheirScreens() {
        HomeActivity home = home();
        Html5Webview index = page(home);
        WebViews.follow(index, "/dangyuan/kaoqin");
        assertEquals("com.mg.djy.activity.DaKaActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        WebViews.follow(index, "/index/shipin/index.html");
        assertEquals("com.mg.djy.activity.video.LoginMeetingActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The event: scheme is passed straight to the client, bypassing follow, and opens the same
        // video login screen as the video index link.
        WebViews.shadow(index).getWebViewClient().shouldOverrideUrlLoading(WebViews.system(index), "event:sphy");
        assertEquals("com.mg.djy.activity.video.LoginMeetingActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browserAndNewTabMarksOpenTheLinkOutside() {
        HomeActivity home = home();
        // The #browser mark opens an ACTION_VIEW intent with the mark removed. Below, #newtab
        // starts a WebActivity on the URL without its mark.
        WebViews.follow(page(home), "/index/about#browser");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiManager.HOSTS + "/index/about", browser.getDataString());
        WebViews.follow(page(home), "/dangxiao/detail-1#newtab");
        assertEquals(ApiManager.HOSTS + "/dangxiao/detail-1", started(home, WebActivity.class).getStringExtra("URL"));
    }

    @Test
    public void fileInputPagesLeaveTheHomeTabsButLoadInPlaceElsewhere() {
        HomeActivity home = home();
        // From the home tabs, a page with a file input opens in a new WebActivity. Inside a
        // WebActivity the same kind of page loads in place and hides the close button.
        WebViews.follow(page(home), "/zhidu/list");
        assertEquals(ApiManager.HOSTS + "/zhidu/list", started(home, WebActivity.class).getStringExtra("URL"));

        WebActivity forum = web("/dangyuanquan/list");
        View close = forum.findViewById(R.id.close);
        // Made visible first, so the later GONE check shows that the navigation hid it.
        close.setVisibility(View.VISIBLE);
        WebViews.follow(page(forum), "/dangyuanquan/add");
        assertNull(shadowOf(forum).getNextStartedActivity());
        assertEquals(ApiManager.HOSTS + "/dangyuanquan/add", WebViews.shadow(page(forum)).getLastLoadedUrl());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginForm() {
        StringCallback[] callback = new StringCallback[1];
        List<String> answers = answers(callback);
        // Logs in through the API so that a server session exists, then resets the cache to an
        // empty account before logout.
        ApiManager.userLogin("张伟", "123456", "test", callback[0]);
        Portal.await(() -> answers.size() == 1);
        ShareCacheUtils.saveAccountInfo(app, new AccountInfo());

        WebActivity settings = web("/user/profile/setting");
        WebViews.follow(page(settings), "/logout");
        Portal.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = started(settings, LoginActivity.class);
        // CLEAR_TASK must be set so the old back stack is dropped along with the session.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logout removes the cached account entirely rather than leaving an empty one.
        assertNull(ShareCacheUtils.getAccountInfo(app));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_panl).getVisibility());

        // A profile request after logout must be rejected by the server, which shows that the
        // session ended.
        ApiManager.getUserInfo(callback[0]);
        Portal.await(() -> answers.size() == 2);
        assertTrue(answers.get(1), answers.get(1).contains("请先登录"));
    }

    @Test
    public void updateLinkShowsTheDialogOnlyWhenTheVersionDiffers() {
        Html5Webview settings = page(web("/user/profile/setting"));
        WebViews.follow(settings, "/user/profile/banben");
        // Waits for the version request so that a missing dialog means none was needed, not that
        // the reply is late.
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // Raises the server's version so that it differs from the app's. The finally block
        // restores 1 for later tests even when an assertion fails.
        Portal.server().setVersionCode(2);
        try {
            WebViews.follow(settings, "/user/profile/banben");
            Portal.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
        } finally {
            Portal.server().setVersionCode(1);
        }
    }

    @Test
    public void jsBridgeAnswersWithTheDeviceInfo() {
        // Fetches the object registered under JS_OBJECT and calls it the way page script would.
        AndCallJsListener bridge = (AndCallJsListener) WebViews.shadow(page(home())).getJavascriptInterface(Html5Webview.JS_OBJECT);
        // Device info comes back as JSON text whose model and sdk_int must match Build.
        JsonObject info = JsonParser.parseString(bridge.callJs(Html5Webview.JS_GET_DEVICE_INFO)).getAsJsonObject();
        assertEquals(Build.MODEL, info.get("model").getAsString());
        assertEquals(Build.VERSION.SDK_INT, info.get("sdk_int").getAsInt());
        assertFalse(bridge.callJs(Html5Webview.JS_GET_NET_TYPE).isEmpty());
    }
}
