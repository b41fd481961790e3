package com.lanvilio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * 带下拉列表的输入框：点击后在下方弹出适配器的各项，选中一项后通过DropEditListener回调。
 * 选中项默认是第一项，getSelectItem()返回当前选中项。
 */
public class DropEditText extends EditText {

    private ListAdapter mAdapter;
    private ListPopupWindow mPopup;
    private int mSelectPosition;
    private DropEditListener mListener;

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextChange() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChange(s, start, before, count);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mSelectPosition = 0;
        if (mPopup != null) {
            mPopup.setAdapter(adapter);
        }
    }

    /**
     * Not editable: no focus, no cursor, so the text changes only through the drop-down.
     */
    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
    }

    public void setDropEditListener(DropEditListener listener) {
        mListener = listener;
    }

    /**
     * @return the adapter's item at the selected position, or null without adapter or item
     */
    public Object getSelectItem() {
        if (mAdapter == null || mSelectPosition < 0 || mSelectPosition >= mAdapter.getCount()) {
            return null;
        }
        return mAdapter.getItem(mSelectPosition);
    }

    private void showDropDown() {
        if (mAdapter == null) {
            return;
        }
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAnchorView(this);
            mPopup.setModal(true);
            mPopup.setAdapter(mAdapter);
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelectPosition = position;
                    mPopup.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(parent, view, position, id);
                    }
                }
            });
        }
        if (mPopup.isShowing()) {
            mPopup.dismiss();
            return;
        }
        mPopup.show();
        if (mListener != null) {
            mListener.onWindowShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public interface DropEditListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onTextChange(CharSequence s, int start, int before, int count);

        /**
         * 下拉列表弹出
         */
        void onWindowShow();
    }
}
