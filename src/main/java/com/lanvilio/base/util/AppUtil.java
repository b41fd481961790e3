/*
 * Helpers for other apps: checkApkExist asks the package manager whether a package is installed,
 * and goToMarket opens its store page.
 */
package com.lanvilio.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 第三方应用相关工具
 */
public class AppUtil {

    /**
     * 应用是否已安装。An entry without a package (mail in the share sheet) has nothing to check
     * and counts as present.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        try {
            // Only existence matters, so flags 0 asks for no extra details; an unknown package
            // throws NameNotFoundException, which is returned as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开应用市场中该应用的页面；没有应用市场时什么也不做。
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
