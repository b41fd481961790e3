/*
 * Main screen, where a five-tab bottom bar chooses which page fragment fills one container. The
 * middle tab, position 2, is the home page and is chosen at launch. toFragment creates each
 * fragment on its first visit and adds it. After that it only hides and shows fragments, so each
 * page keeps its state. The activity passes the title bar's more button and the back key to the
 * visible page. It asks for a second back press within 2 seconds before exiting, and checks for an
 * update once at start.
 */
package com.mg.djy.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.mg.djy.MyApplication;
import com.mg.djy.R;
import com.mg.djy.bean.AppConfigInfo;
import com.mg.djy.bean.UpdateInfo;
import com.mg.djy.fragment.BBSFragment;
import com.mg.djy.fragment.DangJianFragment;
import com.mg.djy.fragment.IndexFragment;
import com.mg.djy.fragment.MeFragment;
import com.mg.djy.fragment.ZhiBuFragment;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultDataCallBack;
import com.mg.djy.util.AppUtils;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.ShareCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

public class HomeActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    private TextView homeTitle;
    private ImageView centerLogo;
    private BottomNavigationBar bottomNavigationBar;
    private DangJianFragment dangJianFragment;
    private IndexFragment indexFragment;
    private ZhiBuFragment zhiBuFragment;
    private BBSFragment bbsFragment;
    private MeFragment meFragment;

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        centerLogo = (ImageView) findViewById(R.id.navigation_center_image);
        // The logo path from cached app config is joined to ApiManager.HOSTS. With no cached
        // config, the centre image is left unset.
        AppConfigInfo appConfigInfo = ShareCacheUtils.getAppConfigInfo(this);
        if (null != appConfigInfo) {
            ImageLoader.getInstance().displayImage(ApiManager.HOSTS + appConfigInfo.logo, centerLogo, MyApplication.circlOptions);
        }
        // The framework FragmentManager (android.app) is used, so every page fragment must be an
        // android.app.Fragment, as hideFragment expects.
        fm = getFragmentManager();
        // initView must come first, because toFragment writes to homeTitle, which initView looks
        // up.
        initView();
        toFragment(position);
        checkUpdate(this);
    }

    public void onMoreClick(View view) {
        // Every visible page gets the click. Since toFragment hides all pages but one, normally
        // only the current page receives it.
        if (dangJianFragment != null && dangJianFragment.isVisible()) {
            dangJianFragment.onMoreClick(view);
        }
        if (zhiBuFragment != null && zhiBuFragment.isVisible()) {
            zhiBuFragment.onMoreClick(view);
        }
        if (indexFragment != null && indexFragment.isVisible()) {
            indexFragment.onMoreClick(view);
        }
        if (bbsFragment != null && bbsFragment.isVisible()) {
            bbsFragment.onMoreClick(view);
        }
        if (meFragment != null && meFragment.isVisible()) {
            meFragment.onMoreClick(view);
        }
    }

    private void initView() {
        homeTitle = (TextView) findViewById(R.id.home_title);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        // position already holds its initial value 2 here, so the highlighted tab matches the
        // first toFragment call.
        bottomNavigationBar.setFirstSelectedPosition(position);
        // Tab order sets the positions 0 to 4 that toFragment switches on: party building, branch,
        // home (blank icon and empty title), forum and me.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_dangjian, getString(R.string.nav_str_dangjian)))
                .addItem(new BottomNavigationItem(R.drawable.icon_zhibu, getString(R.string.nav_str_zhibu)))
                .addItem(new BottomNavigationItem(R.drawable.icon_none, ""))
                .addItem(new BottomNavigationItem(R.drawable.icon_bbs2, getString(R.string.nav_str_luntan)))
                .addItem(new BottomNavigationItem(R.drawable.icon_me, getString(R.string.nav_str_me)))
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);

    }

    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        // A fragment stays null until its tab is first chosen, so it is skipped until then.
        if (null != fragment) {
            transaction.hide(fragment);
        }
    }

    /**
     * Starts at 2, so the home page is both highlighted and shown at launch; each switch then
     * overwrites it.
     */
    private int position = 2;

    private void toFragment(int position) {
        this.position = position;
        FragmentTransaction transaction = fm.beginTransaction();
        // Each case hides the other four pages, then adds its own on first use or shows it, so one
        // page is left unhidden. A position outside 0 to 4 matches no case and commits an empty
        // transaction, leaving title and page unchanged.
        switch (position) {
            case 0://党建频道
                homeTitle.setText(getString(R.string.nav_str_dangjian));

                hideFragment(zhiBuFragment, transaction);
                hideFragment(indexFragment, transaction);
                hideFragment(bbsFragment, transaction);
                hideFragment(meFragment, transaction);

                // The field keeps the fragment once created, so each page is added to the
                // container only once.
                if (null == dangJianFragment) {
                    dangJianFragment = new DangJianFragment();
                    dangJianFragment.setUrl(ApiManager.HomePage.HOME_PAGE_DANGJIAN);
                    dangJianFragment.setMain(true);
                    transaction.add(R.id.home_content_layout, dangJianFragment);
                } else {
                    transaction.show(dangJianFragment);
                }
                break;
            case 1://支部频道
                homeTitle.setText(getString(R.string.nav_str_zhibu));

                hideFragment(dangJianFragment, transaction);
                hideFragment(indexFragment, transaction);
                hideFragment(bbsFragment, transaction);
                hideFragment(meFragment, transaction);

                if (null == zhiBuFragment) {
                    zhiBuFragment = new ZhiBuFragment();
                    zhiBuFragment.setUrl(ApiManager.HomePage.HOME_PAGE_ZHIBU);
                    zhiBuFragment.setMain(true);
                    transaction.add(R.id.home_content_layout, zhiBuFragment);
                } else {
                    transaction.show(zhiBuFragment);
                }
                break;

            case 2://首页
                homeTitle.setText(getString(R.string.nav_str_index));

                hideFragment(zhiBuFragment, transaction);
                hideFragment(bbsFragment, transaction);
                hideFragment(dangJianFragment, transaction);
                hideFragment(meFragment, transaction);

                if (null == indexFragment) {
                    indexFragment = new IndexFragment();
                    indexFragment.setUrl(ApiManager.HomePage.HOME_PAGE_INDEX);
                    indexFragment.setMain(true);
                    transaction.add(R.id.home_content_layout, indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case 3://论坛页
                homeTitle.setText(getString(R.string.nav_str_luntan));

                hideFragment(zhiBuFragment, transaction);
                hideFragment(indexFragment, transaction);
                hideFragment(dangJianFragment, transaction);
                hideFragment(meFragment, transaction);

                if (null == bbsFragment) {
                    bbsFragment = new BBSFragment();
                    bbsFragment.setUrl(ApiManager.HomePage.HOME_PAGE_BBS);
                    bbsFragment.setMain(true);
                    transaction.add(R.id.home_content_layout, bbsFragment);
                } else {
                    transaction.show(bbsFragment);
                }
                break;
            case 4://我的页面
                homeTitle.setText(getString(R.string.nav_str_me));

                hideFragment(zhiBuFragment, transaction);
                hideFragment(indexFragment, transaction);
                hideFragment(bbsFragment, transaction);
                hideFragment(dangJianFragment, transaction);

                if (null == meFragment) {
                    // Unlike the other pages, the me page gets no URL and no main flag.
                    meFragment = new MeFragment();
                    transaction.add(R.id.home_content_layout, meFragment);
                } else {
                    transaction.show(meFragment);
                }
                break;
        }
        // commit() schedules the transaction, so the hide and show are applied later on the main
        // thread, not at once.
        transaction.commit();
    }

    /**
     * Time of the last back press that showed the exit hint. It is 0 until the first such press.
     */
    private long mExitTime;

    @Override
    public void onTabSelected(int position) {

        toFragment(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back in the visible page's own history when that page can go back. The
        // me page is not checked for this.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dangJianFragment != null && dangJianFragment.isVisible() && dangJianFragment.canGoBack()) {
                dangJianFragment.goBack();
                return true;
            } else if (zhiBuFragment != null && zhiBuFragment.isVisible() && zhiBuFragment.canGoBack()) {
                zhiBuFragment.goBack();
                return true;
            } else if (indexFragment != null && indexFragment.isVisible() && indexFragment.canGoBack()) {
                indexFragment.goBack();
                return true;
            } else if (bbsFragment != null && bbsFragment.isVisible() && bbsFragment.canGoBack()) {
                bbsFragment.goBack();
                return true;
            } else {
                // Because mExitTime starts at 0, the first press always shows the hint. Example: a
                // press at time 10000 shows the hint and stores 10000. A press at 10500, 500 ms
                // later, goes to the default back handling. A press at 12500 instead, 2500 ms
                // later, shows the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            // The press is consumed when only the hint was shown.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also run from the update link of a web page (Html5Webview).
     */
    public static void checkUpdate(final Context context) {
        ApiManager.checkUpdate(new ResultDataCallBack<UpdateInfo>() {
            @Override
            public void toSucsess(UpdateInfo data, String message, int id) {

                // The check uses !=, so any mismatch shows the update dialog, whether the server's
                // code is higher or lower. Errors and failures below are ignored, and the passed
                // context must still be able to show a dialog when the reply arrives.
                if (data.versioncode != AppUtils.getLocalVersion(context)) {
                    MessageUtils.showUpdateDialog(context, data);
                }
            }

            @Override
            public void toError(Call call, Exception e, int id) {

            }

            @Override
            public void toFail(String fail) {

            }
        });
    }
}
