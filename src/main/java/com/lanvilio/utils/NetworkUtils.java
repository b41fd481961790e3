/*
 * Both checks read the active network from ConnectivityManager and answer false when there is none
 * or it is not connected.
 */
package com.lanvilio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isUsingMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi or any other non-mobile type gives false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which both callers treat as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
