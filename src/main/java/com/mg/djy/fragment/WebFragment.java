/*
 * Hosts one web page in a view tree built in code: a FrameLayout holds a SwipeRefreshLayout
 * wrapping an Html5Webview, with a small download progress badge pinned at the bottom. Callers
 * configure it through setUrl, setMain, setDropDownRefreshEnabled and setWebViewStatusListener
 * before the view is created, because onViewCreated hands those values to the web view and loads
 * the page. The web view calls back here when a page finishes, a file download is requested or a
 * file must be chosen. Downloads run one at a time through OkHttpUtils, and file choosing is
 * forwarded as a broadcast. The fragment's pause, resume, stop and destroy callbacks are passed on
 * to the web view.
 */
package com.mg.djy.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.mg.djy.MyApplication;
import com.mg.djy.R;
import com.mg.djy.net.FileCallBack;
import com.mg.djy.util.DerviceUtils;
import com.mg.djy.util.FileUtils;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.MyIntentFilter;
import com.mg.djy.widget.DownLoadFileProgress;
import com.mg.djy.widget.Html5Webview;
import com.mg.djy.widget.OnWebViewPageLoadListener;
import com.mg.djy.widget.OpenFileChooserListener;
import com.mg.djy.widget.RequestDownLoadFileLisenter;
import com.mg.djy.widget.WebViewStatusListener;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;

public class WebFragment extends BaseFragment implements RequestDownLoadFileLisenter
        ,OpenFileChooserListener
        ,SwipeRefreshLayout.OnRefreshListener
        ,OnWebViewPageLoadListener
        ,SwipeRefreshLayout.OnChildScrollUpCallback{

    private SwipeRefreshLayout swipeRefreshLayout;
    private DownLoadFileProgress downLoadFileProgress;

    /**
     * Page to load. It is read once in onViewCreated, so setting it later does not reload the
     * page.
     */
    private String url;
    private Html5Webview webView;
    /**
     * Passed to the web view through setMain in onViewCreated.
     */
    private boolean isMain;
    /**
     * Defaults to false, so pull-to-refresh stays off unless a caller enables it before the view
     * is created.
     */
    private boolean dropDownRefreshEnabled ;
    /**
     * URL of the download in progress, or null when idle. It blocks a second download and is the
     * OkHttp tag cancelled in onDestroy.
     */
    private String tag;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // The same full-size params are reused below for the web view.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(refreshParams);
        downLoadFileProgress = new DownLoadFileProgress(getActivity());
        // The badge is 50 dp square, centred horizontally 10 dp above the bottom, and hidden until
        // a download starts.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(DerviceUtils.dp2px(getActivity(),50), DerviceUtils.dp2px(getActivity(),50));
        progressParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        progressParams.bottomMargin = DerviceUtils.dp2px(getActivity(),10);
        downLoadFileProgress.setLayoutParams(progressParams);
        downLoadFileProgress.setVisibility(View.GONE);
        webView = new Html5Webview(getActivity());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayoutParams(params);
        // The web view is the refresh layout's only child, and the pull gesture acts on it.
        swipeRefreshLayout.addView(webView);
        layout.addView(swipeRefreshLayout);
        // Added after the refresh layout, so the badge draws on top of the page.
        layout.addView(downLoadFileProgress);
        return  layout;
    }


    /**
     * Held until onViewCreated passes it to the web view. Setting it after that does not reach the
     * existing web view.
     */
    private WebViewStatusListener webViewStatusListener;
    public void setWebViewStatusListener(WebViewStatusListener webViewStatusListener) {
        this.webViewStatusListener = webViewStatusListener;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    /**
     * These delegate straight to the web view, so call them only after onCreateView has built it.
     */
    public boolean canGoBack(){
        return webView.canGoBack();
    }

    public void goBack(){
        webView.goBack();
    }

    public void onFileChooed(Uri[] uris){
        webView.onFileChoosed(uris);
    }

    public void showDownloadBar(){
        // The null checks let download updates arrive before the view exists without failing.
        if(downLoadFileProgress != null){
            downLoadFileProgress.setVisibility(View.VISIBLE);
            // The badge drops from half a screen above its place to rest with a bounce over 1.5 s.
            // With SCREEN_HEIGHT 1920 it starts 960 px up.
            ObjectAnimator upAnim = ObjectAnimator.ofFloat(downLoadFileProgress, "translationY", new float[]{-MyApplication.SCREEN_HEIGHT/2,0});
            BounceInterpolator bi = new BounceInterpolator();
            upAnim.setInterpolator(bi);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(1500);
            animatorSet.playTogether(upAnim);
            animatorSet.start();
        }
    }

    public void setDropDownRefreshEnabled(boolean dropDownRefreshEnabled) {
        // Only stored here. onViewCreated sets the layout's enabled state from it, while onRefresh
        // reads it on each pull.
        this.dropDownRefreshEnabled = dropDownRefreshEnabled;

    }

    public void hidDownloadBar(){
        if(downLoadFileProgress != null){
            downLoadFileProgress.setVisibility(View.GONE);
        }
    }

    public void setDownLoadProgress(final float progress){
        if(downLoadFileProgress != null){
            downLoadFileProgress.setProgress(progress);
        }
    }

    public void setDownloadCount(final String count){
        if(downLoadFileProgress != null){
            downLoadFileProgress.setCount(count);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All listeners are set before loadUrl, so the first page load already reports to this
        // fragment.
        swipeRefreshLayout.setEnabled(dropDownRefreshEnabled);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnChildScrollUpCallback(this);
        downLoadFileProgress.setBgColor(getResources().getColor(R.color.down_bg));
        downLoadFileProgress.setProgressColor(getResources().getColor(R.color.down_progress));
        webView.setOnWebViewPageLoadListener(this);
        webView.setRequestDownLoadFileLisenter(this);
        webView.setOpenFileChooserListener(this);
        webView.setWebViewStatusListener(webViewStatusListener);
        webView.setMain(isMain);
        webView.loadUrl(url);
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        // The web page's own scroll offset decides the gesture. At webScrollY 0 this returns false
        // and a pull starts a refresh; at any positive offset the pull scrolls the page.
        return webView.getWebScrollY() > 0;
    }

    @Override
    public void onPause() {
        // The web view is paused, and on onResume resumed, before the fragment's own handling
        // runs.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        webView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        webView.onDestroy();
        // Cancels a download still running under the tag it was started with, if there is one.
        if(!TextUtils.isEmpty(tag)) OkHttpUtils.getInstance().cancelTag(tag);
        super.onDestroy();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void startDownLoad(final String url,final String fileName,final long len) {
        // A non-null tag means a download is running, so the new request is refused with a toast
        // rather than queued.
        if(tag != null) {
            MessageUtils.showToast(getActivity(), "正在下载，稍后再试");
            return;
        }
        // The tag is set before the request starts, so a second call made meanwhile is refused.
        tag = url;
        showDownloadBar();
        setDownloadCount("0%");
        // The file is requested with a POST and written to FileUtils.getDownLoadPath() under
        // fileName.
        OkHttpUtils.post().url(url).tag(url).build().execute(new FileCallBack(FileUtils.getDownLoadPath(), fileName,url) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Clearing the tag on both error and success frees the fragment for the next
                // download.
                tag = null;
                hidDownloadBar();
            }

            @Override
            public void onResponse(File response, int id) {
                tag = null;
                hidDownloadBar();
                MessageUtils.showToast(getActivity(),"文件下载完成,已保存到"+FileUtils.getDownLoadPath()+"/"+fileName);
            }

            @Override
            public void inProgress(float progress, long total, int id, Object tag) {
                setDownLoadProgress(progress);
                // progress is a fraction. For example, 0.457 times 100 is cast to 45 and shown as
                // 45%.
                setDownloadCount(((int)(progress*100))+"%");
            }
        });
    }

     @Override
     public void openFileChooser(String accept, int mode) {
         String fileType = accept.replaceAll(" ", "");
         // The request is handed off as a broadcast that carries the type and the unchanged mode
         // value.
         Intent in = new Intent(MyIntentFilter.WEBVIEW_CHOOER_FILE);
         in.putExtra("TYPE",fileType);
         in.putExtra("MODE",mode);
         getActivity().sendBroadcast(in);
    }


    public void popupDialog(String fileType ,int fileCount){
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity(),new String[]{"手机拍照","手机相册"},null);
        actionSheetDialog.isTitleShow(false);

        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Of the two options, only position 1 sends the chooser broadcast. Position 0 just
                // closes the sheet.
                switch (position){
                    case 1:
                        Intent in = new Intent(MyIntentFilter.WEBVIEW_CHOOER_FILE);
                        in.putExtra("TYPE",fileType);
                        in.putExtra("MODE",fileCount);
                        getActivity().sendBroadcast(in);
                        break;
                }
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.show();
    }

    @Override
    public void onRefresh() {
        // When refresh is off, a pull that still gets through is cancelled at once, so the spinner
        // does not stay up.
        if(!dropDownRefreshEnabled){
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The spinner stays up until the reload ends and onPageFinished clears it.
        webView.reload();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        swipeRefreshLayout.setRefreshing(false);
    }
}
