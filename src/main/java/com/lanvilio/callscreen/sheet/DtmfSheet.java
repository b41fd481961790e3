/*
 * Keypad sheet for in-call dialing. onClick() finds the pressed key by its index in the parallel
 * arrays KEY_IDS and KEY_VALUES. onKeyPressed() appends the character to the shared builder, sends
 * it through CallManager and redraws the digits. setDefaultString() may run before the view
 * exists; updateDigits() does nothing until initSheet() has found the TextView, and then fills it.
 */
package com.lanvilio.callscreen.sheet;

import android.view.View;
import android.widget.TextView;

import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;

/**
 * 二次拨号键盘。每按一个键，把该字符追加到 setDefaultString 给出的 StringBuilder，
 * 并通过 CallManager.sendDTMF 发送（同时播放按键音）；面板上方显示已输入的号码。
 */
public class DtmfSheet extends BaseSheet implements View.OnClickListener {
    private static final String TAG = "DtmfSheet";

    /**
     * KEY_IDS and KEY_VALUES must keep the same length and order: index i of one matches index i
     * of the other, for example dtmf_key_star at index 10 maps to "*".
     */
    private static final int[] KEY_IDS = new int[]{
            R.id.dtmf_key_0, R.id.dtmf_key_1, R.id.dtmf_key_2, R.id.dtmf_key_3,
            R.id.dtmf_key_4, R.id.dtmf_key_5, R.id.dtmf_key_6, R.id.dtmf_key_7,
            R.id.dtmf_key_8, R.id.dtmf_key_9, R.id.dtmf_key_star, R.id.dtmf_key_pound
    };
    private static final String[] KEY_VALUES = new String[]{
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"
    };

    /**
     * Used only when setDefaultString() is never called; the digits then live only as long as this
     * instance.
     */
    private StringBuilder mDtmfString = new StringBuilder();
    private TextView mDigitsText;

    /**
     * 调用方持有这个 StringBuilder，面板重建后仍显示之前输入的号码
     */
    public void setDefaultString(StringBuilder dtmfString) {
        mDtmfString = dtmfString;
        updateDigits();
    }

    public boolean isActive() {
        return isSheetShowing();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_sheet_dtmf;
    }

    @Override
    protected void initSheet(View root) {
        mDigitsText = (TextView) root.findViewById(R.id.dtmf_digits);
        for (int id : KEY_IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
        updateDigits();
    }

    @Override
    public void onDestroyView() {
        // Cleared so updateDigits() does not write into a view that has been destroyed.
        mDigitsText = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A view id that is not in KEY_IDS is ignored.
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == id) {
                onKeyPressed(KEY_VALUES[i]);
                return;
            }
        }
    }

    private void onKeyPressed(String key) {
        DebugLog.i(TAG, "onKeyPressed " + key);
        mDtmfString.append(key);
        CallManager.getInstance().sendDTMF(key, true);
        updateDigits();
    }

    private void updateDigits() {
        if (mDigitsText != null) {
            mDigitsText.setText(mDtmfString);
        }
    }
}
