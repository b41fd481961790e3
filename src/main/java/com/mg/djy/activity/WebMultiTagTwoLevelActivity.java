/*
 * Shows a row of top-level category tabs fetched from the server and, for tags that have children,
 * a second row of child tabs, with one lazily created web page per leaf tag. After a successful,
 * non-empty response, initView registers the file-chooser receiver and makes an empty map slot for
 * every leaf (a child, or a tag without children). It then builds the top row and opens the first
 * leaf. A top-row click shows or hides the second row and opens the tag or its first child, while
 * a second-row click opens that child. toFragment is the one place pages are created, hidden and
 * shown, and chooser results come back through onActivityResult to the visible page.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttp3.Call;

public class WebMultiTagTwoLevelActivity extends BaseActivity implements WebViewStatusListener {

    /**
     * Category type read from the "CATEGORYTYPE" extra. An empty or missing value finishes the
     * activity before any view is set.
     */
    private String categoryType;

    private ProgressBar progressBar;

    /**
     * magicIndicator is the top row of tags. magicIndicator2 is the child row inside
     * indicator2View, which stays hidden unless the selected top tag has children.
     */
    private MagicIndicator magicIndicator, magicIndicator2;

    private View indicator2View;

    private List<Category> allTags;
    /**
     * Keyed by leaf Category only, so a tag with children never gets its own page. Values stay
     * null until the leaf is first opened. Lookups depend on Category's equals and hashCode, and
     * every call passes instances taken from allTags or their child lists.
     */
    private Map<Category, WebFragment> allFragments = new HashMap<>();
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
     * Caches one child-row navigator per top tag, so returning to a tag reuses its adapter instead
     * of building a new one.
     */
    private Map<Category, CommonNavigator> commonNavigatorMap = new HashMap<>();

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void startIntent(Context context, String categoryType) {
        Intent intent = new Intent(context, WebMultiTagTwoLevelActivity.class);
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
            setContentView(R.layout.activity_web_multi_tag_two_level);

            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            magicIndicator = findViewById(R.id.magic_indicator);
            magicIndicator2 = findViewById(R.id.magic_indicator2);
            indicator2View = findViewById(R.id.magic_indicator2_view);
            // The second row starts hidden. Only initView or a top-row click shows it, and only
            // for a tag that has children.
            indicator2View.setVisibility(View.GONE);

            // All tabs and pages are built in this callback. Until then the progress bar stays
            // shown and allTags is null.
            ApiManager.getCategory(categoryType, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressBar.setVisibility(View.GONE);
                    MessageUtils.showToast(WebMultiTagTwoLevelActivity.this, "\u83b7\u53d6\u5185\u5bb9\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01");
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
                            MessageUtils.showToast(WebMultiTagTwoLevelActivity.this, "\u65e0\u5185\u5bb9");
                        }
                    } else {
                        MessageUtils.showToast(WebMultiTagTwoLevelActivity.this, resultData.msg);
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

        //第一个Category及其子Category
        Category firstCategory = allTags.get(0);
        // The first tag decides the starting layout. If it has children, the second row is built
        // for it and shown, and its first child opens. Otherwise the tag's own page opens and the
        // second row stays hidden.
        if (firstCategory.child != null && firstCategory.child.size() > 0) {
            initMagicIndicator2(firstCategory);
            indicator2View.setVisibility(View.VISIBLE);

            //加载并显示第一个子Category的Fragment
            toFragment(firstCategory.child.get(0));
        } else {
            //加载并显示第一个Category的Fragment
            toFragment(firstCategory);
        }

    }

    /**
     * Makes one null entry per leaf. For tags A (children A1, A2) and B (no children), the keys
     * become A1, A2 and B; A itself gets no entry.
     */
    private void initFragments() {
        for (Category category : allTags) {
            if (category.child != null && category.child.size() > 0) {
                for (Category childTag : category.child) {
                    allFragments.put(childTag, null);
                }
            } else {
                allFragments.put(category, null);
            }
        }
    }

    /**
     * Only created pages (non-null values) whose key does not equal the selected leaf are hidden.
     * Pages never created are skipped, since they were never added to the fragment manager.
     */
    private void hideOtherFragment(FragmentTransaction transaction, Category selectedCategory) {
        Set<Map.Entry<Category, WebFragment>> entries = allFragments.entrySet();
        for (Map.Entry<Category, WebFragment> entry : entries) {
            Category key = entry.getKey();
            WebFragment value = entry.getValue();
            if (value != null && !selectedCategory.equals(key)) {
                transaction.hide(value);
            }
        }
    }

    /**
     * Hiding the others, adding or showing the target, and committing all happen in one
     * transaction, so the switch is applied as one step.
     */
    private void toFragment(Category category) {
        FragmentTransaction transaction = fm.beginTransaction();

        hideOtherFragment(transaction, category);
        WebFragment fragment = allFragments.get(category);
        // On the first visit the page is built with the host prefixed to the leaf's url, stored
        // under that leaf (replacing its null), and added to the content container. Later visits
        // only show the existing page, which keeps its loaded state.
        if (fragment == null) {
            fragment = new WebFragment();
            allFragments.put(category, fragment);

            fragment.setUrl(ApiManager.HOSTS + category.url);
            transaction.add(R.id.web_content_layout, fragment);
        } else {
            transaction.show(fragment);
        }

        transaction.commit();
    }


    private void initMagicIndicator() {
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
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked tag is found by the captured index. When it has children,
                        // the second row switches to that tag's navigator and the first child
                        // opens, so a tag with children never shows a page of its own. Without
                        // children, the second row is hidden and the tag's page opens.
                        Category category = allTags.get(index);
                        if (category.child != null && category.child.size() > 0) {

                            indicator2View.setVisibility(View.VISIBLE);
                            initMagicIndicator2(category);

                            toFragment(category.child.get(0));
                        } else {
                            indicator2View.setVisibility(View.GONE);

                            toFragment(category);
                        }


                        //让点击的界面title处于选中
                        magicIndicator.onPageSelected(index);
                        // Nothing else feeds page events to either indicator, so both rows are
                        // moved by hand. The top row goes to the clicked title, and the second row
                        // goes back to its first title, matching the child that toFragment just
                        // opened.
                        magicIndicator.onPageScrolled(index, 0, 0);

                        //让第一个title处于选中
                        magicIndicator2.onPageSelected(0);
                        magicIndicator2.onPageScrolled(0, 0, 0);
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

    /**
     * Reuses this tag's cached navigator if there is one, or builds and caches a new one. Either
     * way it becomes the second row's navigator, so repeated clicks on the same tag create no new
     * adapter.
     */
    private void initMagicIndicator2(Category category) {
        CommonNavigator commonNavigator = commonNavigatorMap.get(category);
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // The adapter reads the captured top tag's own child list. Tag A with children
                    // A1 and A2 therefore gives two titles, and index 1 maps to A2.
                    return category.child == null ? 0 : category.child.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                    clipPagerTitleView.setText(category.child.get(index).title);
                    clipPagerTitleView.setTextColor(Color.parseColor("#f2c4c4"));
                    clipPagerTitleView.setClipColor(Color.WHITE);
                    clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the child at the clicked position and moves only the second
                            // row's selection; the top row keeps its tag.
                            toFragment(category.child.get(index));

                            magicIndicator2.onPageSelected(index);
                            magicIndicator2.onPageScrolled(index, 0, 0);
                        }
                    });
                    return clipPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    return new DotPagerIndicator(context);
                }
            });

            commonNavigatorMap.put(category, commonNavigator);
        }
        magicIndicator2.setNavigator(commonNavigator);
    }

    //广播接收网页选择文件的请求
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored. MODE defaults to 0 when absent.
            // Every open web screen gets the broadcast; only the one in front opens the chooser.
            if (MyIntentFilter.WEBVIEW_CHOOER_FILE.equals(action) && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                String acceptType = intent.getStringExtra("TYPE");
                int mode = intent.getIntExtra("MODE", 0);

                FileUtils.openFileChooser(WebMultiTagTwoLevelActivity.this, acceptType, mode);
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
        // the key. The map's iteration order is unspecified, but only shown pages qualify.
        // Otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Set<Map.Entry<Category, WebFragment>> entries = allFragments.entrySet();
            for (Map.Entry<Category, WebFragment> entry : entries) {
                if (entry.getValue() != null && entry.getValue().isVisible() && entry.getValue().canGoBack()) {
                    entry.getValue().goBack();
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
            // list. For example, three picked files give a three-element array; an empty intent
            // leaves results null.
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
            // Only a page that is currently visible receives the result; pages that were never
            // created or are hidden are skipped.
            Set<Map.Entry<Category, WebFragment>> entries = allFragments.entrySet();
            for (Map.Entry<Category, WebFragment> entry : entries) {
                if (entry.getValue() != null && entry.getValue().isVisible()) {
                    entry.getValue().onFileChooed(results);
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
