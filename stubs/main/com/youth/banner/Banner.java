/*
 * Stand-in for the youth Banner library (com.youth.banner), which no registry serves. The app
 * only declares a field of this type, so it is a plain layout here.
 */
package com.youth.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
