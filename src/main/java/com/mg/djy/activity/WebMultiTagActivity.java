/*
 * Shows a row of category tabs fetched from the server, with one web page per tab that is created
 * only when its tab is first chosen. onCreate asks ApiManager for the categories of the type
 * passed in the intent. A successful, non-empty answer runs initView, which registers the
 * file-chooser receiver, fills allFragments with one empty slot per tag, builds the tab row and
 * opens tab 0. Each tab click goes through toFragment, which hides every other created page and
 * adds or shows the chosen one. A page's file request arrives as a broadcast and opens the system
 * chooser; the picked Uris return through onActivityResult to the visible page.
 */
package com.mg.djy.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.djy.R;
import com.mg.djy.bean.Category;
import com.mg.djy.fragment.WebFragment;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.util.FileUtils;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.MyIntentFilter;
import com.mg.djy.widget.DotPagerIndicator;
import com.mg.djy.widget.WebViewStatusListener;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttp3.Call;

public class WebMultiTagActivity extends BaseActivity implements WebViewStatusListener {

    /**
     * Category type read from the "CATEGORYTYPE" extra. It is the only input to the server
     * request, and an empty or missing value finishes the activity at once.
     */
    private String categoryType;

    private ProgressBar progressBar;

    private MagicIndicator magicIndicator;

    /**
     * Tags parsed from the server reply. This stays null until a successful response arrives, and
     * initView runs only when it holds at least one entry.
     */
    private List<Category> allTags;
    /**
     * Runs parallel to allTags: slot i holds the page for allTags.get(i), or null until that tab
     * is first opened. This index alignment lets toFragment and the tab clicks share one index.
     */
    private List<WebFragment> allFragments = new ArrayList<>();
    /**
     * Set in initView, so toFragment must not run before initView.
     */
    private FragmentManager fm;

    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
    /**
     * True only between initView and onDestroy. When the request fails or returns no tags, the
     * receiver is never registered, and this flag keeps onDestroy from unregistering it.
     */
    private boolean receiverRegistered;

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void startIntent(Context context, String categoryType) {
        Intent intent = new Intent(context, WebMultiTagActivity.class);
        intent.putExtra("CATEGORYTYPE", categoryType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryType = getIntent().getStringExtra("CATEGORYTYPE");

        if (TextUtils.isEmpty(categoryType)) finish();
        else {

            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            setContentView(R.layout.activity_web_multi_tag);

            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            // The tabs are built only in this callback. Until it runs, the progress bar stays
            // shown, allTags is null, and no tab or page exists.
            ApiManager.getCategory(categoryType, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressBar.setVisibility(View.GONE);
                    MessageUtils.showToast(WebMultiTagActivity.this, "\u83b7\u53d6\u5185\u5bb9\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01");
                }

                @Override
                public void onResponse(String response, int id) {
                    // Left before the answer came: nothing is built or registered.
                    if (isDestroyed()) return;
                    Gson gson = new Gson();
                    ResultData resultData = gson.fromJson(response, ResultData.class);
                    // Status 1 counts as success. Any other status shows the server's msg as a
                    // toast and builds nothing. The progress bar is hidden in every branch.
                    if (resultData.status == 1) {
                        Type listType = new TypeToken<List<Category>>() {}.getType();
                        allTags = gson.fromJson(resultData.data, listType);
                        if (allTags != null && allTags.size() > 0) {
                            initView();
                        } else {
                            MessageUtils.showToast(WebMultiTagActivity.this, "\u65e0\u5185\u5bb9");
                        }
                    } else {
                        MessageUtils.showToast(WebMultiTagActivity.this, resultData.msg);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });

        }
    }

    private void initView() {

        // Registering here rather than in onCreate means only a screen that actually has pages
        // listens for file-chooser requests.
        registerReceiver(myBroadcastReceiver, MyIntentFilter.getIntentFilter());
        receiverRegistered = true;

        fm = getFragmentManager();

        //初始化allFragments
        initFragments();

        //初始化MagicIndicator
        initMagicIndicator();

        //加载并显示默认的Fragment
        toFragment(0);
    }

    /**
     * Adds one null per tag so that allFragments.size() equals allTags.size(). For three tags the
     * list becomes [null, null, null], and pages are created later on demand.
     */
    private void initFragments() {
        for (Category category : allTags) {
            allFragments.add(null);
        }
    }

    /**
     * Only pages already created are hidden. Null slots are skipped because they were never added
     * to the fragment manager.
     */
    private void hideOtherFragment(FragmentTransaction transaction, int selectIndex) {
        for (int i = 0; i < allFragments.size(); i++) {
            WebFragment fragment = allFragments.get(i);
            if (i != selectIndex && fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Hiding the others, adding or showing the target, and committing all happen in one
     * transaction, so the switch is applied as one step.
     */
    private void toFragment(int index) {
        FragmentTransaction transaction = fm.beginTransaction();

        hideOtherFragment(transaction, index);
        Category category = allTags.get(index);
        WebFragment fragment = allFragments.get(index);
        // On the first visit the page is built with the host prefixed to the tag's url and added
        // to the content container. It is stored at the same index; remove then add keeps the
        // size, so slot 2 of 3 stays slot 2. Later visits only show the existing page, which keeps
        // its loaded state.
        if (fragment == null) {
            fragment = new WebFragment();
            allFragments.remove(index);
            allFragments.add(index, fragment);

            fragment.setUrl(ApiManager.HOSTS + category.url);
            transaction.add(R.id.web_content_layout, fragment);
        } else {
            transaction.show(fragment);
        }

        transaction.commit();
    }


    private void initMagicIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return allTags == null ? 0 : allTags.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(allTags.get(index).title);
                clipPagerTitleView.setTextColor(Color.parseColor("#f2c4c4"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                // Each title captures its own index, so a click always opens the page for that
                // tag.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toFragment(index);

                        // Nothing else feeds page events to the indicator on this screen, so the
                        // click moves the selection and the dot itself. An offset of 0 places it
                        // exactly on the chosen title.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new DotPagerIndicator(context);
            }
        });

        magicIndicator.setNavigator(commonNavigator);
    }

    //广播接收网页选择文件的请求
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored. MODE defaults to 0 when the extra is absent.
            // Every open web screen gets the broadcast; only the one in front opens the chooser.
            if (MyIntentFilter.WEBVIEW_CHOOER_FILE.equals(action) && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                String acceptType = intent.getStringExtra("TYPE");
                int mode = intent.getIntExtra("MODE", 0);

                FileUtils.openFileChooser(WebMultiTagActivity.this, acceptType, mode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(myBroadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back in the web history of a visible page that has one, and consumes
        // the key. Otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            for (WebFragment fragment : allFragments) {
                if (fragment != null && fragment.isVisible() && fragment.canGoBack()) {
                    fragment.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MyIntentFilter.BroderRequestCode.FILECHOOSER_RESULTCODE) {
            // A null intent (the chooser was cancelled) reads as an empty one, so the visible
            // fragment is told no file was picked.
            if (null == data) data = new Intent();
            Uri[] results = null;
            // From Lollipop on, a multi-select result arrives as ClipData and a single pick as the
            // data string. When both are present, the single data-string Uri replaces the ClipData
            // list. For example, two picked images give a two-element array and one image gives
            // one; an empty intent leaves results null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                // Before Lollipop exactly one slot is passed. It holds the picked Uri only when
                // the result is RESULT_OK, and null otherwise.
                results = new Uri[1];
                results[0] = data == null || resultCode != RESULT_OK ? null : data.getData();
            }
            // Only a page that is currently visible receives the result.
            for (WebFragment fragment : allFragments) {
                if (fragment != null && fragment.isVisible()) {
                    fragment.onFileChooed(results);
                }
            }
        }
    }

    /**
     * Title, error and link events from the pages are received but not acted on here.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onBreakException(WebView webView, String errorUrl) {

    }

    @Override
    public void onLoadLink(WebView webView, String url) {

    }
}
