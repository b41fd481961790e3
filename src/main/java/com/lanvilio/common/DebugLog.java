/*
 * Thin static wrappers over YlLog at the debug, info, warn and error levels, each appending "-vc"
 * to the tag; for example, "CloudManager" is logged as "CloudManager-vc". The Throwable overloads
 * log the message and then the throwable's localized message as a second entry, with no stack
 * trace.
 */
package com.lanvilio.common;

import nortaDex.YlLog;

public class DebugLog {

    public static boolean isLoggable = true;

    public static void d(String TAG, String msg) {
        YlLog.d(TAG + "-vc", msg);
    }

    /**
     * A null Throwable throws NullPointerException when its message is read, after the first entry
     * is already logged.
     */
    public static void d(String TAG, String msg, Throwable e) {
        YlLog.d(TAG + "-vc", msg);
        YlLog.d(TAG + "-vc", e.getLocalizedMessage());
    }

    public static void i(String TAG, String msg) {
        YlLog.i(TAG + "-vc", msg);
    }

    public static void i(String TAG, String msg, Throwable e) {
        YlLog.i(TAG + "-vc", msg);
        YlLog.i(TAG + "-vc", e.getLocalizedMessage());
    }


    public static void w(String TAG, String msg) {
        YlLog.w(TAG + "-vc", msg);
    }

    public static void w(String TAG, String msg, Throwable e) {
        YlLog.w(TAG + "-vc", msg);
        YlLog.w(TAG + "-vc", e.getLocalizedMessage());
    }


    public static void e(String TAG, String msg) {
        YlLog.e(TAG + "-vc", msg);
    }

    public static void e(String TAG, String msg, Throwable e) {
        YlLog.e(TAG + "-vc", msg);
        YlLog.e(TAG + "-vc", e.getLocalizedMessage());
    }

}
