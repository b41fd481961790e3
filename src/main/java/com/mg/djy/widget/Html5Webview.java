/*
 * Builds a WebView with JavaScript, DOM storage and file access on, plus a JS bridge, a page
 * client and a chrome client, all reporting through listener fields set by the host. Navigations
 * started by the page run through checkUrl, whose rules are tried in a fixed order; the first
 * match wins. Anything unmatched loads in place and is reported as a followed link. File picking
 * takes two steps: the chrome client keeps the page's callback and asks the host for a chooser,
 * and the host must answer later through onFileChoosed, which hands over the result and clears the
 * callback.
 */
package com.mg.djy.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.mg.djy.activity.DaKaActivity;
import com.mg.djy.activity.HomeActivity;
import com.mg.djy.activity.LoginActivity;
import com.mg.djy.activity.WebActivity;
import com.mg.djy.activity.WebMultiTagTwoLevelActivity;
import com.mg.djy.activity.video.LoginMeetingActivity;
import com.mg.djy.jsapi.AndCallJsListener;
import com.mg.djy.jsapi.JSContent;
import com.mg.djy.jsapi.JsApi;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.ShareCacheUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 应用内的网页控件：把标题、跳转、出错、加载完成、下载和选择文件交给各自的监听；
 * 网页里的跳转先经过拦截(注销、考勤、分类列表、视频会议、检查更新、浏览器/新页面打开)，
 * 网页可通过 window.djy.callJs(命令) 取得设备信息
 */
public class Html5Webview extends WebView {
    /**
     * 网页调用的JS对象名和它的命令，命令与JsApi的方法同名
     */
    public static final String JS_OBJECT = "djy";
    /**
     * The commands callJs accepts; any other string gets null back.
     */
    public static final String JS_GET_DEVICE_INFO = "getDeviceInfo";
    public static final String JS_GET_DEVICE_INFO_STR = "getDeviceInfoStr";
    public static final String JS_GET_MAC_ADDRESS = "getMacAddress";
    public static final String JS_GET_NET_TYPE = "getNetType";

    /**
     * 首页的列表入口与分类类型一一对应
     */
    private static final String[][] INDEX_CATEGORY = {
            {ApiManager.CheckUrlKeyWords.INDEX_ZHIGONGZHIJIA, ApiManager.CategoryType.ZHIGONGZHIJIA},
            {ApiManager.CheckUrlKeyWords.INDEX_DANGWUGUANLI, ApiManager.CategoryType.DANGWUGUANLI},
            {ApiManager.CheckUrlKeyWords.INDEX_JIJIANJIANCHA, ApiManager.CategoryType.JIJIANJIANCHA},
            {ApiManager.CheckUrlKeyWords.INDEX_MINSHENGPINGTAI, ApiManager.CategoryType.MINSHENGPINGTAI},
            {ApiManager.CheckUrlKeyWords.INDEX_TUOPINGONGJIAN, ApiManager.CategoryType.TUOPINGONGJIAN},
            {ApiManager.CheckUrlKeyWords.INDEX_LIANJIEJIANSHE, ApiManager.CategoryType.LIANJIEJIANSHE},
            {ApiManager.CheckUrlKeyWords.INDEX_TUANQIPIAOPIAO, ApiManager.CategoryType.TUANQIPIAOPIAO},
            {ApiManager.CheckUrlKeyWords.INDEX_ZHUANTIXUEXI, ApiManager.CategoryType.ZHUANTIXUEXI},
    };

    private OnWebViewPageLoadListener onWebViewPageLoadListener;
    private RequestDownLoadFileLisenter requestDownLoadFileLisenter;
    private OpenFileChooserListener openFileChooserListener;
    private WebViewStatusListener webViewStatusListener;
    /**
     * Read only by the last rule in checkUrl; when it is false, those links open in place.
     */
    private boolean isMain;
    /**
     * At most one pending page callback of each kind is kept, either the multi-file one or the
     * older single-file one.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    public Html5Webview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        addJavascriptInterface(new JsCallListener(), JS_OBJECT);
        setWebViewClient(new Html5WebViewClient());
        setWebChromeClient(new Html5WebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (requestDownLoadFileLisenter != null) {
                    // guessFileName builds the name from Content-Disposition, the URL and the MIME
                    // type. With no listener set, the download is ignored.
                    requestDownLoadFileLisenter.startDownLoad(url, URLUtil.guessFileName(url, contentDisposition, mimeType), contentLength);
                }
            }
        });
    }

    public void setOnWebViewPageLoadListener(OnWebViewPageLoadListener onWebViewPageLoadListener) {
        this.onWebViewPageLoadListener = onWebViewPageLoadListener;
    }

    public void setRequestDownLoadFileLisenter(RequestDownLoadFileLisenter requestDownLoadFileLisenter) {
        this.requestDownLoadFileLisenter = requestDownLoadFileLisenter;
    }

    public void setOpenFileChooserListener(OpenFileChooserListener openFileChooserListener) {
        this.openFileChooserListener = openFileChooserListener;
    }

    public void setWebViewStatusListener(WebViewStatusListener webViewStatusListener) {
        this.webViewStatusListener = webViewStatusListener;
    }

    /**
     * 首页各标签里的网页为true
     */
    public void setMain(boolean main) {
        isMain = main;
    }

    public void onStop() {
        stopLoading();
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * 把选中的文件交给网页；uris为null表示没有选择，网页的选择也就此结束
     */
    public void onFileChoosed(Uri[] uris) {
        // Clearing after the answer stops a later call from answering the same page request twice.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            // The older single-file callback takes one Uri: the first of several, or null when
            // nothing was chosen.
            uploadMessage.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
            uploadMessage = null;
        }
    }

    /**
     * 拦截到的网页跳转交给客户端处理，返回false时在当前页面打开
     */
    private boolean checkUrl(String url) {
        Context context = getContext();
        // An event URL is always consumed. Only the video-meeting event starts anything; any other
        // event is dropped without loading.
        if (url.startsWith(JSContent.UrlCheck.OPEN_EVENT)) {
            if (JSContent.EventCheck.EVENT_SPHY.equals(JSContent.EventCheck.getEvent(url))) {
                startLoginMeeting(context);
            }
            return true;
        }
        if (url.startsWith(JSContent.UrlCheck.OPEN_BROWSER) || url.endsWith(JSContent.UrlCheck.OPEN_BROWSER_JS)) {
            // Strips whichever marker matched, the leading prefix or the trailing suffix, to leave
            // the address to open. The prefix is checked first, so a URL carrying both markers
            // loses only the prefix.
            String target = url.startsWith(JSContent.UrlCheck.OPEN_BROWSER)
                    ? url.substring(JSContent.UrlCheck.OPEN_BROWSER.length())
                    : url.substring(0, url.length() - JSContent.UrlCheck.OPEN_BROWSER_JS.length());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            return true;
        }
        if (url.startsWith(JSContent.UrlCheck.OPEN_NEWTAB) || url.endsWith(JSContent.UrlCheck.OPEN_NEWTAB_JS)) {
            String target = url.startsWith(JSContent.UrlCheck.OPEN_NEWTAB)
                    ? url.substring(JSContent.UrlCheck.OPEN_NEWTAB.length())
                    : url.substring(0, url.length() - JSContent.UrlCheck.OPEN_NEWTAB_JS.length());
            WebActivity.startOpenWebActivity(context, target);
            return true;
        }
        // The remaining rules match a keyword anywhere in the URL, so order decides ties: a URL
        // holding both the logout and attendance keywords logs out.
        if (url.contains(ApiManager.CheckUrlKeyWords.LOGOUT)) {
            logout(context);
            return true;
        }
        if (url.contains(ApiManager.CheckUrlKeyWords.KAO_QIN)) {
            context.startActivity(new Intent(context, DaKaActivity.class));
            return true;
        }
        if (url.contains(ApiManager.CheckUrlKeyWords.SHI_PIN_HUIYI)) {
            startLoginMeeting(context);
            return true;
        }
        if (url.contains(ApiManager.CheckUrlKeyWords.CHECK_UPDATE)) {
            HomeActivity.checkUpdate(context);
            return true;
        }
        // Each home list keyword maps to its category type, and the first keyword found in the URL
        // wins, in the table's order.
        for (String[] indexCategory : INDEX_CATEGORY) {
            if (url.contains(indexCategory[0])) {
                WebMultiTagTwoLevelActivity.startIntent(context, indexCategory[1]);
                return true;
            }
        }
        // 首页标签(isMain)没有选择文件的接收，设置、制度学习和发帖在WebActivity里打开
        if (isMain && (url.contains(ApiManager.CheckUrlKeyWords.SETTING_PAGE)
                || url.contains(ApiManager.CheckUrlKeyWords.ZHIDU_LIST)
                || url.contains(ApiManager.CheckUrlKeyWords.FATIE))) {
            // The whole URL is passed on unchanged, unlike the new-tab rule, which strips its
            // marker.
            WebActivity.startOpenWebActivity(context, url);
            return true;
        }
        return false;
    }

    private void startLoginMeeting(Context context) {
        context.startActivity(new Intent(context, LoginMeetingActivity.class));
    }

    /**
     * 注销：通知服务器后清空帐号，回到登录界面直接输入帐号密码
     */
    private void logout(final Context context) {
        // The account is cleared and the login screen shown whether the server call succeeds or
        // fails, so logging out never waits on a good response.
        ApiManager.logout(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toReLogin(context);
            }

            @Override
            public void onResponse(String response, int id) {
                toReLogin(context);
            }
        });
    }

    private void toReLogin(Context context) {
        ShareCacheUtils.clearAccountInfo(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_RELOGIN, LoginActivity.KEY_RELOGIN);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from the login screen
        // cannot return to signed-in pages. NEW_TASK also lets this start from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 网页调用安卓的接口，按命令返回JsApi的设备信息
     */
    private class JsCallListener implements AndCallJsListener {
        @JavascriptInterface
        @Override
        public String callJs(String callJsStr) {
            // Commands must match exactly, case included. getNetType's number is returned as its
            // decimal string.
            if (JS_GET_DEVICE_INFO.equals(callJsStr)) {
                return JsApi.getDeviceInfo();
            } else if (JS_GET_DEVICE_INFO_STR.equals(callJsStr)) {
                return JsApi.getDeviceInfoStr(getContext());
            } else if (JS_GET_MAC_ADDRESS.equals(callJsStr)) {
                return JsApi.getMacAddress(getContext());
            } else if (JS_GET_NET_TYPE.equals(callJsStr)) {
                return String.valueOf(JsApi.getNetType(getContext()));
            }
            return null;
        }
    }

    private class Html5WebViewClient extends WebViewClient {
        /**
         * 只拦截网页里的跳转，loadUrl打开的页面不经过这里
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (checkUrl(url)) {
                return true;
            }
            // Loading the URL here and returning true, rather than returning false, lets the host
            // hear about every followed link through onLoadLink.
            webView.loadUrl(url);
            if (webViewStatusListener != null) {
                webViewStatusListener.onLoadLink(webView, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // target="_browser"/"_blank"的链接改成带规则前缀的地址，点击时由checkUrl处理
            webView.evaluateJavascript("(function(){var a=document.getElementsByTagName('a');"
                    + "for(var i=0;i<a.length;i++){var t=a[i].getAttribute('target');"
                    + "if(t=='" + JSContent.UrlCheck.JS_A_BROWSER + "'){a[i].href='" + JSContent.UrlCheck.OPEN_BROWSER + "'+a[i].href;a[i].removeAttribute('target');}"
                    + "else if(t=='" + JSContent.UrlCheck.JS_A_BLANK + "'){a[i].href='" + JSContent.UrlCheck.OPEN_NEWTAB + "'+a[i].href;a[i].removeAttribute('target');}}})()", null);
            // The rewrite runs once per finished page, so links that page scripts add later are
            // not rewritten. The listener is told only after the script has been queued.
            if (onWebViewPageLoadListener != null) {
                onWebViewPageLoadListener.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (webViewStatusListener != null) {
                webViewStatusListener.onBreakException(webView, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            // Only main-frame failures reach the listener; a failed image or script inside an
            // otherwise loaded page is ignored.
            if (request.isForMainFrame() && webViewStatusListener != null) {
                webViewStatusListener.onBreakException(webView, request.getUrl().toString());
            }
        }
    }

    private class Html5WebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (webViewStatusListener != null) {
                webViewStatusListener.onReceivedTitle(webView, title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            // Any earlier pending request of either kind is answered with null first, so only one
            // request is ever pending.
            onFileChoosed(null);
            // The older single-file path passes mode 0, so one file is asked for.
            uploadMessage = callback;
            requestFile(acceptType, 0);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            onFileChoosed(null);
            filePathCallback = callback;
            String[] acceptTypes = params.getAcceptTypes();
            requestFile(acceptTypes == null ? "" : android.text.TextUtils.join(",", acceptTypes), params.getMode());
            // Returning true tells the WebView that this class will answer the callback, which
            // onFileChoosed does later.
            return true;
        }

        private void requestFile(String accept, int mode) {
            if (openFileChooserListener != null) {
                // A null accept becomes empty. With no host listener, the request is answered at
                // once with null so the page is not left waiting.
                openFileChooserListener.openFileChooser(accept == null ? "" : accept, mode);
            } else {
                onFileChoosed(null);
            }
        }
    }
}
