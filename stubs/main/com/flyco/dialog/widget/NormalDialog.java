/*
 * Stand-in for the FlycoDialog library (com.flyco.dialog), which no registry serves: a plain
 * Android dialog with an optional title, a content text and two buttons (left = cancel,
 * right = confirm), built from the setters the app calls.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView[] buttons;
    private final View divider;
    private final LinearLayout root;
    private final GradientDrawable background = new GradientDrawable();
    private int pressColor = Color.parseColor("#E3E3E3");
    private float widthScale = 0.88f;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        background.setColor(Color.WHITE);
        root.setBackground(background);
        int pad = dp(16);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#D32F2F"));
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setText("温馨提示");
        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(Color.parseColor("#383838"));
        contentView.setPadding(pad, pad, pad, pad);
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DCDCDC"));
        LinearLayout row = new LinearLayout(context);
        // Exactly two buttons are always built, left then right; FlycoDialog's NormalDialog can
        // show one to three, chosen with btnNum.
        String[] labels = {"取消", "确定"};
        buttons = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new TextView(context);
            buttons[i].setText(labels[i]);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setTextSize(15);
            buttons[i].setTextColor(Color.parseColor("#D32F2F"));
            buttons[i].setPadding(0, dp(12), 0, dp(12));
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            row.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(titleView);
        root.addView(contentView);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(row);
        btnPressColor(pressColor);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public NormalDialog isTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public NormalDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public NormalDialog bgColor(int color) {
        background.setColor(color);
        return this;
    }

    public NormalDialog cornerRadius(float radiusDp) {
        background.setCornerRadius(dp(radiusDp));
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        contentView.setGravity(gravity);
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    public NormalDialog dividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        // Sizes past the second are skipped and an empty call does nothing; FlycoDialog throws
        // when given fewer than one or more than three.
        for (int i = 0; i < sizes.length && i < buttons.length; i++) {
            buttons[i].setTextSize(sizes[i]);
        }
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < buttons.length; i++) {
            buttons[i].setTextColor(colors[i]);
        }
        return this;
    }

    public NormalDialog btnPressColor(int color) {
        pressColor = color;
        for (TextView button : buttons) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressColor));
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            button.setBackground(states);
        }
        return this;
    }

    public NormalDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    /** The first listener belongs to the left button, the second to the right one. */
    public void setOnBtnClickL(final OnBtnClickL... listeners) {
        // Listeners past the second are dropped and an empty call changes nothing, where
        // FlycoDialog rejects counts outside one to three.
        for (int i = 0; i < listeners.length && i < buttons.length; i++) {
            final OnBtnClickL listener = listeners[i];
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }
}
