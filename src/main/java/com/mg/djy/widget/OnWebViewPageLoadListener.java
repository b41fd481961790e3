/*
 * Single-method callback that receives the WebView and the URL whose page finished loading.
 */
package com.mg.djy.widget;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页加载完成回调
 */
public interface OnWebViewPageLoadListener {
    void onPageFinished(WebView webView, String url);
}
