package com.lanvilio.base;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带标题栏的Fragment。布局里包含标题栏（bs_title_bar）：左边 title_rl_left（left_btn 图标、left_text 文字），
 * 中间 title_text，右边 title_rl_right（right_btn 图标、right_text 文字）。
 * slot：1 左边，2 右边。
 */
public abstract class TitleBarFragment extends YlCompatFragment {

    private static final int SLOT_LEFT = 1;

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title_text)).setText(resId);
    }

    /**
     * Shows drawableRes in the slot's icon, or hides the icon when it is 0. bgRes, when not 0,
     * becomes the icon's background; 0 keeps the layout's.
     */
    public void setTitleBarDrawable(int slot, int drawableRes, int bgRes) {
        ImageView icon = getSlotIcon(slot);
        if (drawableRes == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(drawableRes);
            icon.setVisibility(View.VISIBLE);
            getSlot(slot).setVisibility(View.VISIBLE);
        }
        if (bgRes != 0) {
            icon.setBackgroundResource(bgRes);
        }
    }

    public void setTitleBarText(int slot, int strRes) {
        TextView text = getSlotText(slot);
        text.setText(strRes);
        text.setVisibility(View.VISIBLE);
        getSlot(slot).setVisibility(View.VISIBLE);
    }

    /**
     * res is a colour selector (kept under drawable/).
     */
    public void setTitleBarTextColorStateList(int slot, int res) {
        getSlotText(slot).setTextColor(ContextCompat.getColorStateList(getContext(), res));
    }

    /**
     * The slot, its icon and its text are all switched, so state_enabled selectors follow.
     */
    public void setTitleBarEnabled(int slot, boolean enabled) {
        getSlot(slot).setEnabled(enabled);
        getSlotIcon(slot).setEnabled(enabled);
        getSlotText(slot).setEnabled(enabled);
    }

    /**
     * The listener is set on the slot container, so v.getId() is R.id.title_rl_left or
     * R.id.title_rl_right.
     */
    public void setTitleBarOnClickListener(int slot, View.OnClickListener listener) {
        getSlot(slot).setOnClickListener(listener);
    }

    /**
     * @return true when the fragment handled the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    private View getSlot(int slot) {
        return findViewById(slot == SLOT_LEFT ? R.id.title_rl_left : R.id.title_rl_right);
    }

    private ImageView getSlotIcon(int slot) {
        return (ImageView) findViewById(slot == SLOT_LEFT ? R.id.left_btn : R.id.right_btn);
    }

    private TextView getSlotText(int slot) {
        return (TextView) findViewById(slot == SLOT_LEFT ? R.id.left_text : R.id.right_text);
    }
}
