package com.lanvilio.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕尺寸、状态栏和导航栏相关工具
 */
public class DisplayUtils {

    /**
     * Height of the navigation bar for the given orientation, 0 when the device shows none.
     */
    public static int getNavigationBarHeight(Context context, boolean isPortrait) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return getAndroidDimen(context, isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    /**
     * True when the real screen is larger than the area given to apps, i.e. a navigation bar
     * takes the difference.
     */
    public static boolean hasNavigationBar(Context context) {
        Point size = getScreenSize(context);
        Point realSize = getRealScreenSize(context);
        return realSize.x > size.x || realSize.y > size.y;
    }

    /**
     * True when the activity's content reaches under a visible navigation bar
     * (SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION without SYSTEM_UI_FLAG_HIDE_NAVIGATION), so views at
     * the bottom need room for it.
     */
    public static boolean isNeedShowBottom(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return false;
        }
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0
                && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    /**
     * Size of the area given to apps (without the navigation bar), in pixels.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        getDisplay(context).getSize(point);
        return point;
    }

    /**
     * Size of the whole screen, in pixels.
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        getDisplay(context).getRealSize(point);
        return point;
    }

    /**
     * True when every bit of gravity is set in mode, e.g. (Gravity.BOTTOM | Gravity.RIGHT,
     * Gravity.LEFT) gives false.
     */
    public static boolean hasGravity(int mode, int gravity) {
        return (mode & gravity) == gravity;
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    private static int getAndroidDimen(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
