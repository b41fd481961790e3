/*
 * Converts dp to pixels with the screen density, rounding half up: 3dp at density 1.5 gives 5.
 */
package com.mg.djy.util;

import android.content.Context;

/**
 * 设备尺寸工具类
 */
public class DerviceUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
