/*
 * Writes every message at error level under one fixed tag.
 */
package com.mg.djy.util;

import android.util.Log;

public class LogUtils {
    public static void log(String str){
        Log.e("===lcy===",str);
    }
}
