/*
 * Logs in through LoginActivity against the test server chosen by Portal, then opens
 * HomeActivity's profile tab. It checks what the tab shows, what a refresh changes, and which web
 * pages its items open. The cached account is altered after login so that the tab's first values
 * can be told apart from the server's. Score 1000 shows first, and onRefresh replaces it with the
 * server's 1280 and writes that back to the cache. Each item must start WebActivity with a URL
 * under ApiManager.HOSTS and the expected title.
 */
package com.mg.djy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.djy.Portal;
import com.mg.djy.R;
import com.mg.djy.activity.HomeActivity;
import com.mg.djy.activity.LoginActivity;
import com.mg.djy.activity.WebActivity;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.ShareCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsRefreshesAndOpensItsPages() {
        Portal.choose(app);
        Intent relogin = new Intent(app, LoginActivity.class).putExtra(LoginActivity.KEY_RELOGIN, LoginActivity.KEY_RELOGIN);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText("张伟");
        ((EditText) login.findViewById(R.id.editPass)).setText("123456");
        login.onClickLogin(null);
        // Login finishes asynchronously. Once the next activity has been started, the account is
        // in the cache.
        Portal.await(() -> shadowOf(login).getNextStartedActivity() != null);
        AccountInfo stale = ShareCacheUtils.getAccountInfo(app);
        // Overwrites the cached score so that the first display can be shown to come from the
        // cache rather than the server.
        stale.info.score = 1000;
        ShareCacheUtils.saveAccountInfo(app, stale);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabBar = home.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // The fifth tab is the profile tab. Idling the looper lets the fragment transaction and
        // view binding finish before reading.
        tabBar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张伟", text(home, R.id.me_name));
        assertEquals("1000积分", text(home, R.id.me_gold));
        assertEquals("1小时20分", text(home, R.id.me_tody_time));
        assertEquals("356小时", text(home, R.id.me_tole_time));
        assertEquals("支部排名:2", text(home, R.id.me_zhibu_paiming));
        assertEquals("总排名:15", text(home, R.id.me_zongbu_paiming));
        ImageView avatar = home.findViewById(R.id.me_item_usericon);
        // Waits until the avatar's drawable is no longer a BitmapDrawable before the refresh
        // starts.
        Portal.await(() -> !(avatar.getDrawable() instanceof BitmapDrawable));

        MeFragment me = (MeFragment) home.getFragmentManager().findFragmentById(R.id.home_content_layout);
        // Calls the refresh callback directly. The awaited 1280 text shows that the fetch
        // finished, and the cache is checked for the same value.
        me.onRefresh();
        Portal.await(() -> text(home, R.id.me_gold).equals("1280积分"));
        assertEquals(1280, ShareCacheUtils.getAccountInfo(app).info.score);

        // Each row holds a view id, the path appended to ApiManager.HOSTS, and the expected TITLE
        // extra. The last six rows expect an empty title.
        Object[][] items = {
                {R.id.me_item_wdtz, "/user/tiezi", "我的帖子"}, {R.id.me_item_wdsp, "/user/shenpi", "我的审批"},
                {R.id.me_item_wdpj, "/user/pingjia", "我的评价"}, {R.id.me_item_wdtp, "/user/toupiao", "我的投票"},
                {R.id.me_item_djsc, "/user/myorder", "我的订单"}, {R.id.me_item_xxzx, "/user/study", "学习中心"},
                {R.id.me_item_qiandao, "/user/index/qiandao", ""}, {R.id.me_item_paiming, "/user/index/rank", ""},
                {R.id.me_item_jifen, "/user/jifen/index", ""}, {R.id.me_item_setting, "/user/profile/setting", ""},
                {R.id.me_item_xxtx, "/user/message", ""}, {R.id.me_item_usericon, "/user/profile/avatar", ""}};
        for (Object[] item : items) {
            // performClick returns true only when a click listener is set, so this also proves
            // that each item is wired.
            assertTrue(home.findViewById((Integer) item[0]).performClick());
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(ApiManager.HOSTS + item[1], page.getStringExtra("URL"));
            assertEquals(item[2], page.getStringExtra("TITLE"));
        }
    }
}
