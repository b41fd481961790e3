/*
 * Drives the login screen under Robolectric against the server that Portal.choose selects before
 * each test. The tests cover form validation, failed and successful logins, automatic login from a
 * cached account, rejection of a stale token, and the forgot-password and server-selection links.
 * Each test starts the screen with start() and then waits with awaitForm until the login panel
 * shows, or until the next screen is launched. Outcomes are read from the latest toast, from the
 * intents the screen starts, and from what ShareCacheUtils has stored. State shared between steps
 * is the API host held by ApiManager and the cached account and app config.
 */
package com.mg.djy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mg.djy.Portal;
import com.mg.djy.R;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.bean.ServiceAddress;
import com.mg.djy.bean.UserInfo;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.ShareCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so every test starts pointed at the server Portal chooses; a test that
     * repoints ApiManager calls Portal.choose again to go back to it.
     */
    @Before
    public void chooseServer() {
        Portal.choose(app);
    }

    /** Starts the screen and lets its 1000 ms start delay pass. */
    private LoginActivity start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The main looper is advanced by exactly the start delay so that tasks posted with that
        // delay have run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return login;
    }

    /**
     * Polls through Portal.await and advances the main looper clock by 100 ms on each check until
     * the login panel is visible; if the clock were not advanced, delayed tasks posted by the
     * screen would not run.
     */
    private static void awaitForm(LoginActivity login) {
        Portal.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return login.findViewById(R.id.login_panl).getVisibility() == View.VISIBLE;
        });
    }

    private static boolean started(LoginActivity login, Class<?> next) {
        // peekNextStartedActivity leaves the intent queued, so this check can be polled repeatedly
        // without consuming the launch it looks for.
        Intent intent = shadowOf(login).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(next.getName());
    }


    /**
     * Binds port 0 to get an ephemeral port and closes the socket at once, so nothing listens on
     * the returned port and connections to it fail.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void loginWithAccountAndPassword() throws IOException {
        LoginActivity login = start();
        awaitForm(login);
        EditText account = login.findViewById(R.id.editAccount);
        EditText pass = login.findViewById(R.id.editPass);

        // With both fields empty, the account check is the one that reports; once the account is
        // filled in, the password check reports next.
        login.onClickLogin(null);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        account.setText("张伟");
        login.onClickLogin(null);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        pass.setText("wrong");
        // Pointing ApiManager at a port with no listener makes the request itself fail, which
        // gives the retry toast rather than a wrong-password answer.
        ServiceAddress unreachable = new ServiceAddress();
        unreachable.serviceUrl = "http://127.0.0.1:" + freePort();
        ApiManager.initApiManager(unreachable);
        login.onClickLogin(null);
        Portal.await(() -> "登录失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the real server before retrying with the wrong password.
        Portal.choose(app);
        // The second click comes before the first reply is handled; the test only requires that
        // the wrong-password toast appears and that the screen neither finishes nor starts
        // another.
        login.onClickLogin(null);
        login.onClickLogin(null);
        Portal.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // With the right password the screen launches HomeActivity and finishes, and the cached
        // account holds the username and a 32-character token.
        pass.setText("123456");
        login.onClickLogin(null);
        Portal.await(() -> started(login, HomeActivity.class));
        assertTrue(login.isFinishing());
        AccountInfo cached = ShareCacheUtils.getAccountInfo(app);
        assertEquals("张伟", cached.info.username);
        assertEquals(32, cached.info.token.length());
    }

    @Test
    public void cachedAccountLogsInAgainAndFetchesTheMissingConfig() {
        // The first screen logs in through the form so that an account and its token are cached
        // for the second start.
        LoginActivity first = start();
        awaitForm(first);
        ((EditText) first.findViewById(R.id.editAccount)).setText("李娜");
        ((EditText) first.findViewById(R.id.editPass)).setText("abc123");
        first.onClickLogin(null);
        Portal.await(() -> started(first, HomeActivity.class));
        shadowOf(first).getNextStartedActivity();
        String token = ShareCacheUtils.getAccountInfo(app).info.token;
        // Clearing the cached app config makes the second start fetch it again.
        ShareCacheUtils.saveAppConfigInfo(app, null);

        // Built without start() so that the logo's placeholder drawable can be captured before the
        // start delay runs and compared after the config arrives.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView logo = again.findViewById(R.id.logo);
        Drawable placeholder = logo.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Portal.await(() -> started(again, HomeActivity.class));
        assertEquals("智慧党建云", ShareCacheUtils.getAppConfigInfo(app).webtitle);
        Portal.await(() -> logo.getDrawable() != placeholder);
        // The cached token stays the same across the automatic login.
        assertEquals(token, ShareCacheUtils.getAccountInfo(app).info.token);
        assertEquals("李娜", ShareCacheUtils.getAccountInfo(app).info.username);
    }

    @Test
    public void rejectedTokenClearsTheCacheAndShowsTheForm() {
        // one the server never issued, and one the app refuses to send (not 32 characters)
        for (String token : new String[]{"0123456789abcdef0123456789abcdef", "short"}) {
            AccountInfo stale = new AccountInfo();
            stale.info = new UserInfo();
            stale.info.token = token;
            ShareCacheUtils.saveAccountInfo(app, stale);
            // Resetting toasts keeps a toast from the first pass from satisfying the assertion of
            // the second pass.
            ShadowToast.reset();

            LoginActivity login = start();
            awaitForm(login);
            assertEquals("请重新登录!", ShadowToast.getTextOfLatestToast());
            // After the re-login toast, the account cache is empty and no screen is launched.
            assertNull(ShareCacheUtils.getAccountInfo(app));
            assertNull(shadowOf(login).peekNextStartedActivity());
        }
    }

    @Test
    public void forgotPasswordAndSelectServer() {
        LoginActivity login = start();
        awaitForm(login);
        login.onClickForgot(null);
        // The forgot link opens WebActivity on HOSTS plus "/user/login/forget" with its own title
        // extra.
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals(ApiManager.HOSTS + "/user/login/forget", forgot.getStringExtra("URL"));
        assertEquals("修改密码", forgot.getStringExtra("TITLE"));

        login.onClickSelectService(null);
        // The select-server link passes MODE "RESELECT" and finishes the login screen.
        Intent select = shadowOf(login).getNextStartedActivity();
        assertEquals("RESELECT", select.getStringExtra("MODE"));
        assertTrue(login.isFinishing());
        // Opened with that intent, SelectServiceActivity stays open and prefills the current
        // server address.
        SelectServiceActivity form = Robolectric.buildActivity(SelectServiceActivity.class, select).setup().get();
        assertFalse(form.isFinishing());
        assertEquals(Portal.server().getAddress(), ((EditText) form.findViewById(R.id.server_setting_url)).getText().toString());
    }
}
