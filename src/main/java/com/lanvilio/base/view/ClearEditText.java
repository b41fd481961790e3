package com.lanvilio.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {

    private Drawable mClearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The icon takes the right-hand compound drawable slot while the field is focused and not
     * empty, and leaves it empty otherwise.
     */
    private void updateClearIcon() {
        Drawable icon = isFocused() && length() > 0 ? getClearIcon() : null;
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[2] != icon) {
            setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3]);
        }
    }

    private Drawable getClearIcon() {
        if (mClearIcon == null) {
            mClearIcon = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
            int size = (int) getTextSize();
            mClearIcon.setBounds(0, 0, size, size);
        }
        return mClearIcon;
    }
}
