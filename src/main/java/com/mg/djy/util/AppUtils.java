/*
 * Reads this app's versionCode from the PackageManager by its own package name; a
 * NameNotFoundException yields 0 instead.
 */
package com.mg.djy.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppUtils {
    /**
     * 获取本地版本号(versionCode)
     */
    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
