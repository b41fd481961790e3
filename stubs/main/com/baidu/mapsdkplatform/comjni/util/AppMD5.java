/*
 * Stand-in for the Baidu map SDK's com.baidu.mapsdkplatform.comjni.util.AppMD5, which no registry
 * serves: URL encoding of a parameter value (UTF-8) and the request signature, the MD5 of the
 * query as lower-case hex.
 */
package com.baidu.mapsdkplatform.comjni.util;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppMD5 {
    public static String encodeUrlParamsValue(String value) {
        return Uri.encode(value);
    }

    public static String getSignMD5String(String query) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(query.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
