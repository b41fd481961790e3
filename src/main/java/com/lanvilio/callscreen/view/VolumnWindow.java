/*
 * A popup that shows a volume percentage as text above a horizontal bar, centred over the window
 * that holds the anchor passed to show. It ignores touches and focus. setVolumn drives both the
 * label and the bar from one 0–100 value and can be called while the popup is showing.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvilio.callscreen.R;

/**
 * 调节音量时在屏幕中间显示的音量百分比
 */
public class VolumnWindow extends PopupWindow {
    private final TextView mText;
    private final ProgressBar mBar;

    public VolumnWindow(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 16 dp of inner padding, converted to pixels once and used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm));
        content.setBackground(background);

        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(mText);

        // Passing progressBarStyleHorizontal as the default style attribute gives a bar instead of
        // a spinner. A max of 100 lets the percent map straight onto the progress.
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setMax(100);
        content.addView(mBar, new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, dm),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being neither focusable nor touchable, the popup lets key and touch input keep reaching
        // the screen beneath while the volume is shown.
        setFocusable(false);
        setTouchable(false);
        // A null popup background means only the rounded content background set above is drawn.
        setBackgroundDrawable(null);
    }

    public void show(View anchor) {
        // Gravity.CENTER with zero offsets places the popup in the middle of the anchor's window.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * @param percent 0-100
     */
    public void setVolumn(int percent) {
        // The percent is formatted into the tk_view_volumn string resource, and the same value
        // sets the bar.
        mText.setText(mText.getContext().getString(R.string.tk_view_volumn, percent));
        mBar.setProgress(percent);
    }
}
