package com.lanvilio.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputUtil {

    /**
     * 收起软键盘。view is any view of the window; without one (a fragment whose view is not
     * created yet) the activity's window is used.
     */
    public static void hideInputMethod(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = view != null ? view.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        manager.hideSoftInputFromWindow(token, 0);
    }
}
