/*
 * Holds the broadcast action for web file picking, an IntentFilter built from that action, and the
 * request code the file chooser is started with.
 */
package com.mg.djy.util;

import android.content.IntentFilter;

/**
 * 网页选择文件的广播
 */
public class MyIntentFilter {
    public static String WEBVIEW_CHOOER_FILE = "com.mg.djy.WEBVIEW_CHOOER_FILE";

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(WEBVIEW_CHOOER_FILE);
    }

    public static class BroderRequestCode {
        public static int FILECHOOSER_RESULTCODE = 1001;
    }
}
