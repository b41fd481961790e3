package com.mg.djy.widget;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 应用内的网页控件：把标题、跳转、出错、加载完成、下载和选择文件交给各自的监听
 */
public class Html5Webview extends WebView {
    private OnWebViewPageLoadListener onWebViewPageLoadListener;
    private RequestDownLoadFileLisenter requestDownLoadFileLisenter;
    private OpenFileChooserListener openFileChooserListener;
    private WebViewStatusListener webViewStatusListener;
    private boolean isMain;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    public Html5Webview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new Html5WebViewClient());
        setWebChromeClient(new Html5WebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (requestDownLoadFileLisenter != null) {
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
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
            uploadMessage = null;
        }
    }

    private class Html5WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            if (webViewStatusListener != null) {
                webViewStatusListener.onLoadLink(webView, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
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
            onFileChoosed(null);
            uploadMessage = callback;
            requestFile(acceptType, 0);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            onFileChoosed(null);
            filePathCallback = callback;
            String[] acceptTypes = params.getAcceptTypes();
            requestFile(acceptTypes == null ? "" : android.text.TextUtils.join(",", acceptTypes), params.getMode());
            return true;
        }

        private void requestFile(String accept, int mode) {
            if (openFileChooserListener != null) {
                openFileChooserListener.openFileChooser(accept == null ? "" : accept, mode);
            } else {
                onFileChoosed(null);
            }
        }
    }
}
