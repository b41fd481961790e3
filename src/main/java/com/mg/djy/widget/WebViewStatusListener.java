/*
 * Callback with three WebView events, each of which passes the WebView together with one string:
 * the page title, or a URL.
 */
package com.mg.djy.widget;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页状态回调：标题、页内跳转、加载出错
 */
public interface WebViewStatusListener {
    void onReceivedTitle(WebView webView, String title);

    void onLoadLink(WebView webView, String url);

    void onBreakException(WebView webView, String url);
}
