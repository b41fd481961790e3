package com.mg.djy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mg.djy.net.ApiManager;
import com.mg.djy.widget.Html5Webview;

import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Reaches the system WebView that the X5 view falls back to under Robolectric. */
public final class WebViews {
    /** Every Html5Webview under root, in layout order. */
    public static List<Html5Webview> all(View root) {
        return all(root, Html5Webview.class);
    }

    /** Every view of the type under root, in layout order. */
    public static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    public static WebView system(Html5Webview webView) {
        return (WebView) webView.getView();
    }

    public static ShadowWebView shadow(Html5Webview webView) {
        return shadowOf(system(webView));
    }

    /** The user taps the page's file input, which takes images; the page's answer goes to callback. */
    public static void openFileInput(Html5Webview webView, ValueCallback<Uri[]> callback) {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(shadow(webView).getWebChromeClient().onShowFileChooser(system(webView), callback, params));
    }

    /** What the page does when the user follows a link to HOSTS + path. */
    public static boolean follow(Html5Webview webView, String path) {
        return shadow(webView).getWebViewClient().shouldOverrideUrlLoading(system(webView), ApiManager.HOSTS + path);
    }
}
