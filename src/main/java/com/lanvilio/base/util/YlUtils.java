/*
 * Forwards the navigation-bar height query to DisplayUtils unchanged.
 */
package com.lanvilio.base.util;

import android.content.Context;

/**
 * 通用工具
 */
public class YlUtils {

    /**
     * Same as DisplayUtils.getNavigationBarHeight.
     */
    public static int getNavigationBarHeight(Context context, boolean isPortrait) {
        return DisplayUtils.getNavigationBarHeight(context, isPortrait);
    }
}
