/*
 * Confirmation dialog fragment: the message and listener are stored on the instance before show,
 * and onCreateDialog builds an AlertDialog from them whose positive button calls the listener with
 * this sheet.
 */
package com.lanvilio.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lanvilio.base.R;

/**
 * 确认对话框：一段提示文字和“取消”“确定”两个按钮，点“确定”回调onClickConfirm。
 */
public class YDialogSheet extends DialogFragment {

    private static final String TAG = "YDialogSheet";

    private String mMessage;
    private OnDialogListener mListener;

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Uses a fixed tag, so every sheet shown this way is added under the same tag.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cancel button has no listener, so clicking it only closes the dialog, as AlertDialog
        // buttons do after a click.
        return new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setNegativeButton(R.string.bs_dialog_cancel, null)
                .setPositiveButton(R.string.bs_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional; without one the confirm button only closes the
                        // dialog.
                        if (mListener != null) {
                            mListener.onClickConfirm(YDialogSheet.this);
                        }
                    }
                })
                .create();
    }

    public interface OnDialogListener {
        void onClickConfirm(YDialogSheet sheet);
    }
}
