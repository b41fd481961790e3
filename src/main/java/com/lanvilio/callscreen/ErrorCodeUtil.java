package com.lanvilio.callscreen;

import android.content.Context;

/**
 * 把引擎返回的错误码转成给用户看的文字
 */
public class ErrorCodeUtil {

    /**
     * 结束会议失败（OnConfDeleteFailed 的错误码）
     */
    public static String getFishConferenceError(Context context, int errorType) {
        return context.getString(R.string.tk_finish_conference_failed, errorType);
    }
}
