/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.http.HttpClient, which no registry serves.
 * Written from the calls of the cloud search client com.baidu.platform.comjni.map.cloud.a/b: the
 * auth token (the setting baidu.cloud.authToken, a Java system property; null when unset), the
 * phone info appended to requests, and the callback type of AsyncHttpClient.
 */
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {
    private static final String AUTH_TOKEN_PROPERTY = "baidu.cloud.authToken";

    public enum HttpStateError {
        /** The server could not be reached or the connection broke. */
        NETWORK_ERROR,
        /** The server answered with an HTTP error status. */
        SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }

    public static String getAuthToken() {
        return System.getProperty(AUTH_TOKEN_PROPERTY);
    }

    /** Query parameters describing the device, each starting with '&'. */
    public static String getPhoneInfo() {
        return "&os=" + Uri.encode("android" + Build.VERSION.SDK_INT) + "&mb=" + Uri.encode(Build.MODEL);
    }
}
