/*
 * Helpers for files: the fixed download folder under external storage, and a system chooser whose
 * result returns to the given activity's onActivityResult with FILECHOOSER_RESULTCODE.
 */
package com.mg.djy.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

/**
 * 文件工具类：下载目录和选择文件
 */
public class FileUtils {
    /**
     * 下载文件保存的目录，结尾不带"/"
     */
    public static String getDownLoadPath() {
        return Environment.getExternalStorageDirectory() + "/com.mg.djy/download";
    }

    /**
     * 打开系统文件选择，accept为网页要求的类型(如 image/*)，mode为1时可多选
     */
    public static void openFileChooser(Activity activity, String accept, int mode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(accept) ? "*/*" : accept);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode == 1);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), MyIntentFilter.BroderRequestCode.FILECHOOSER_RESULTCODE);
    }
}
