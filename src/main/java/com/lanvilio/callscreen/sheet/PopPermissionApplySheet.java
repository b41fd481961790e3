/*
 * Sheet with two buttons, bound in initSheet() and told apart by id in onClick(). Confirm opens
 * the overlay-permission settings for this package, reports index 0 through onOtherButtonClick,
 * and closes with isCancel false. Cancel closes with isCancel true.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.lanvilio.callscreen.R;
import com.lanvilio.common.DebugLog;

/**
 * 最小化通话需要悬浮窗权限时弹出：确认后打开本应用的悬浮窗权限设置页，
 * 并以 onOtherButtonClick(this, 0) 通知；取消、点击遮罩或返回键只关闭面板。
 */
public class PopPermissionApplySheet extends BaseSheet implements View.OnClickListener {
    private static final String TAG = "PopPermissionApplySheet";

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_sheet_permission;
    }

    @Override
    protected void initSheet(View root) {
        root.findViewById(R.id.permission_confirm).setOnClickListener(this);
        root.findViewById(R.id.permission_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.permission_confirm) {
            DebugLog.i(TAG, "apply overlay permission");
            // The "package:" URI opens the settings page for this app's own package rather than
            // for every app.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
            if (getActionSheetListener() != null) {
                getActionSheetListener().onOtherButtonClick(this, 0);
            }
            // dismiss() comes after the listener call, so the listener still sees the sheet as
            // showing.
            dismiss(false);
        } else if (id == R.id.permission_cancel) {
            dismiss(true);
        }
    }
}
