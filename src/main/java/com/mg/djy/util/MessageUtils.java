/*
 * Static helpers that build the app's user-facing messages: a long toast, a non-cancelable spinner
 * dialog, a dark two-button NormalDialog, an update prompt, and Chinese text for numeric login
 * error codes. getLoadingDialog and getBlackDialog only build their dialogs and leave showing them
 * to the caller. showUpdateDialog shows its own dialog and, on confirmation, starts UpdateService
 * with the update URL.
 */
package com.mg.djy.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mg.djy.R;
import com.mg.djy.bean.UpdateInfo;
import com.mg.djy.update.UpdateService;

/**
 * 消息工具类 Toast Dialog提示
 */

public class MessageUtils {
    public static void showToast(Context context,String str){
        Toast.makeText(context,str,Toast.LENGTH_LONG).show();
    }


    /**
     * 获取加载样式dialog
     * @param context
     * @return
     */
    public static AlertDialog getLoadingDialog(Context context){
        // With setCancelable(false), the back key and outside taps cannot close the dialog, so the
        // caller must dismiss it.
        AlertDialog.Builder builder=new AlertDialog.Builder(context, R.style.LoadingDialog);
        builder.setCancelable(false);
        ProgressBar progressBar=new ProgressBar(context);
        // The only content is a default ProgressBar, so the dialog shows a spinner without text.
        builder.setView(progressBar);
        return builder.create();
    }


    /**
     * Styling is fixed: title hidden, #383838 background, white content and button text, #222222
     * dividers and a width scale of 0.85.
     */
    public static NormalDialog getBlackDialog(Context context,String content,OnBtnClickL... listeners){
        final NormalDialog dialog = new NormalDialog(context);
        dialog.isTitleShow(false)
                .bgColor(Color.parseColor("#383838"))
                .cornerRadius(5)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .contentTextColor(Color.parseColor("#ffffff"))
                .dividerColor(Color.parseColor("#222222"))
                .btnTextSize(15.5f, 15.5f)
                .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                .btnPressColor(Color.parseColor("#2B2B2B"))
                .widthScale(0.85f);
        // Varargs yield an empty array rather than null when no listeners are given, so this
        // branch skips only an explicitly passed null array.
        if(listeners==null){

        }else
        dialog.setOnBtnClickL(listeners);
        return dialog;
    }

    public static void showUpdateDialog(final Context context, final UpdateInfo updateInfo){
        final NormalDialog dialog = new NormalDialog(context);
        dialog.title(updateInfo.title)
        .content(updateInfo.content)
        .setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                UpdateService.startUpdateService(context,updateInfo.url);
            }
        });
        dialog.show();
    }
    /**
     * 获取云之讯登录错误信息
     * @param flag
     * @return
     */
    public static String getCloudLoginErrorStr(int flag){
        // Maps codes to fixed Chinese messages: -1 gives the no-network-response text, 403 the
        // authentication-failure text, and any unlisted code, such as 61008, the default "未知错误"
        // (unknown error).
        String result="";
        switch (flag){
            case -1:
                result="网络无响应";
                break;
            case 60001:
                result="密码错误";
                break;
            case 60002:
                result="用户不存在";
                break;
            case 60003:
                result="登录的终端数受限";
                break;
            case 60004:
                result="服务器升级/维护";
                break;
            case 60005:
                result="服务器地址无效";
                break;
            case 60006:
                result="网络不可用";
                break;
            case 60007:
                result="服务器不可用";
                break;
            case 60008:
                result="user-agent 被拒绝";
                break;
            case 60009:
                result="DNS解析失败";
                break;
            case 60010:
                result="服务器license无效";
                break;
            case 61001:
                result="响应数据错误";
                break;
            case 61002:
                result="软件过期";
                break;
            case 61003:
                result="sip服务不可用";
                break;
            case 61004:
                result="未找到此条Pin码";
                break;
            case 61005:
                result="系统内部错误";
                break;
            case 61006:
                result="PIN必须为数字";
                break;
            case 61007:
                result="PIN长度只能9位";
                break;
            case 61009:
                result="找不到该账号";
                break;
            // 60006 and 61010 return the same network-unavailable text.
            case 61010:
                result="网络不可用";
                break;
            case 403:
                result="鉴权失败";
                break;
            default:
                result="未知错误";
                break;
        }
        return  result;
    }

}
