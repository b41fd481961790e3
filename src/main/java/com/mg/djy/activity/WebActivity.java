/*
 * Hosts a WebFragment that loads an http URL passed as the URL extra, with an optional fixed
 * TITLE. The static startOpenWebActivity helpers build that intent. Back, from the toolbar or the
 * key, walks the page history before closing, and the close view appears once the user has gone
 * back. WebViewStatusListener callbacks update the title and the close view. A file-chooser
 * request arrives by broadcast, and onActivityResult turns the picked files into a Uri array for
 * the fragment.
 */
package com.mg.djy.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mg.djy.R;
import com.mg.djy.fragment.WebFragment;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.FileUtils;
import com.mg.djy.util.MyIntentFilter;
import com.mg.djy.widget.WebViewStatusListener;
import com.tencent.smtt.sdk.WebView;

public class WebActivity extends BaseActivity implements WebViewStatusListener {
    private View closeView;
    private View groupView;
    private  String url;
    private TextView webTitle;
    private String title;
    private WebFragment webFragment;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy.
     */
    private  MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
    private FragmentManager fm;
    /**
     * Without a title, the page's own title fills the header through onReceivedTitle.
     */
    public static void startOpenWebActivity(Context context,String url){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("URL",url);
        context.startActivity(intent);

    }
    public static void startOpenWebActivity(Context context,String url,String title){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("URL",url);
        intent.putExtra("TITLE",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_web);
        // Registered before the URL check, so a screen that finishes at once still has the
        // receiver that onDestroy unregisters.
        registerReceiver(myBroadcastReceiver, MyIntentFilter.getIntentFilter());
        url = getIntent().getStringExtra("URL");
        // Any URL starting with "http" passes, so both http and https load; a missing or other URL
        // closes the screen.
        if(url ==null || TextUtils.isEmpty(url) || !url.startsWith("http")){
            finish();
            return;
        }
        webTitle = (TextView) findViewById(R.id.web_title);
        closeView = findViewById(R.id.close);
        groupView = findViewById(R.id.group);
        // Pages under this path get a group button that opens the group-info child page.
        if(url.indexOf("/zhibu/qunzu") >= 0){
            groupView.setVisibility(View.VISIBLE);
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity.startOpenWebActivity(WebActivity.this, ApiManager.ChildPage.ZHIBU_QUNZILIAO,"群资料");
                }
            });
        }
        fm = getFragmentManager();
        webFragment = new WebFragment();
        // The fragment is configured before the transaction adds it to the content layout.
        webFragment.setDropDownRefreshEnabled(true);
        webFragment.setWebViewStatusListener(this);
        webFragment.setUrl(url);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.web_content_layout,webFragment);
        ft.commit();
        title = getIntent().getStringExtra("TITLE");
        // A non-empty TITLE is fixed: onReceivedTitle will not replace it.
        if(!TextUtils.isEmpty(title)){
            webTitle.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Goes back in page history when possible and shows the close view so the user can leave in
     * one tap; with no history the screen closes.
     */
    @Override
    public void onClickBack(View v){
        if(webFragment.canGoBack()){
            closeView.setVisibility(View.VISIBLE);
            webFragment.goBack();
        }else{
            finish();
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is page history; otherwise default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webFragment.canGoBack()){
                closeView.setVisibility(View.VISIBLE);
                webFragment.goBack();
                 return  true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }




    @Override
    public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
        // The header changes only when the page title differs and no fixed title was given.
        if(!webTitle.getText().equals(title)){
            if(TextUtils.isEmpty(WebActivity.this.title)){
                webTitle.setText(title);
            }
        }
    }

    @Override
    public void onLoadLink(com.tencent.smtt.sdk.WebView webView, String url) {
        // A newly loaded link hides the close view; going back or onBreakException shows it again.
        closeView.setVisibility(View.GONE);
    }

    @Override
    public void onBreakException(com.tencent.smtt.sdk.WebView webView, String url) {
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MyIntentFilter.BroderRequestCode.FILECHOOSER_RESULTCODE){
            // With no returned intent (the chooser was cancelled), the page is told no file was
            // picked, so its file input keeps working.
            if (null == intent) {
                webFragment.onFileChooed(null);
                return;
            }
            Uri[] results = null;
            // On Lollipop and later, a multi-pick fills the array from clipData, and a non-null
            // data string then replaces it with a single entry. Example: three files give clipData
            // of 3 and a null data string, so 3 Uris; one file gives a data string, so 1 Uri. With
            // neither, results stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null){
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0;i<clipData.getItemCount();i++){
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }else {
                // Before Lollipop there is one slot, filled with the returned data only when
                // resultCode is RESULT_OK and left null otherwise.
                results = new Uri[1];
                results[0] = null;
                if (intent != null)
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        results[0] = intent.getData();
                    }
                }
            }
            // The fragment receives the array, which may be null, whatever the outcome.
            webFragment.onFileChooed(results);
        }
    }

    /**
     * Opens a file chooser when WEBVIEW_CHOOER_FILE is broadcast and this screen is in front (every
     * open web screen gets the broadcast), using TYPE as the accept filter and MODE (default 0).
     * The selection comes back through onActivityResult.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(MyIntentFilter.WEBVIEW_CHOOER_FILE.equals(action) && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                String accept = intent.getStringExtra("TYPE");
                int mode = intent.getIntExtra("MODE",0);
                FileUtils.openFileChooser(WebActivity.this, accept,mode);
            }
        }
    }

}
