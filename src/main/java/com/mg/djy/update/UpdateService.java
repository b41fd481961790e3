/*
 * Android Service that downloads an APK from a URL and shows its progress in a single
 * notification. startUpdateService passes the URL as the "apkUrl" extra. onStartCommand reads it
 * and hands the download to UpdateManager, with this service as listener, saving it as update.apk
 * in the update folder under external storage. Listener callbacks redraw the notification through
 * notifyUser, and the finished, failed and cancelled callbacks each stop the service; on finish
 * the install screen is opened directly and is also attached to the notification.
 */
package com.mg.djy.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.mg.djy.R;

import java.io.File;

/**
 * 更新服务
 */

public class UpdateService extends Service implements UpdateDownloadListener {



    private NotificationCompat.Builder builder;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Last percentage shown, used to skip repeated redraws of the same value.
     */
    private int lastProgress;
    private String apkUrl;
    private String filePath;
    private String fileName = "update.apk";

    /**
     * 启动更新服务
     * @param context
     * @param url 更新地址
     */
    public static void startUpdateService(Context context,String url){
        Intent intent=new Intent(context,UpdateService.class);
        intent.putExtra("apkUrl",url);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        filePath=Environment.getExternalStorageDirectory()+"/com.mg.djy/update";
        initNotify();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops without downloading.
        if (intent==null){
            stopSelf();
            return super.onStartCommand( intent,flags,startId);
        }

        apkUrl=intent.getStringExtra("apkUrl");
        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        UpdateManager.getInstance().startDownloads(apkUrl,filePath,fileName,this);
    }

    private void initNotify() {
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
    }

    private void notifyUser(String ticker, String title, int progress, File file, boolean isFinish) {
        builder.setContentTitle(title);
        // Only values strictly between 0 and 100 show a bar and a percentage title, e.g. 42 gives
        // the title plus "42%". Finish passes 100 and failure or cancel pass 0, so those
        // notifications become dismissable and show the plain title.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
            //当更新进度时，设置通知不能被清除
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setContentTitle(title + progress + "%");
        } else {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
        }

        //设置该通知优先级
        builder.setPriority(2);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(ticker);
        PendingIntent intent = null;
        //获取PendingIntent，点击的时候启动该意图
        intent = isFinish ? getContentIntents(file) : PendingIntent.getActivity(this, 0,
                new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        //设置点击通知实现的功能
        builder.setContentIntent(intent);
        notification = builder.build();
        // The fixed id 0 makes each call replace the same notification instead of stacking new
        // ones.
        notificationManager.notify(0, notification);
    }

    private PendingIntent getContentIntents(File file) {
        PendingIntent intent;
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("file://" + file.getAbsolutePath());
        install.setDataAndType(data, "application/vnd.android.package-archive");
        intent = PendingIntent.getActivity(this, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Opens the installer at once, besides returning the PendingIntent so that tapping the
        // notification opens it again.
        this.startActivity(install);
        return intent;
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onProgressChanged(int progress, String url) {
        // Zero always passes; a repeated nonzero percentage is dropped, e.g. 37, 37, 38 redraws
        // twice.
        if (progress != 0 && progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        notifyUser(getString(R.string.update_download_progressing), getString(R.string.update_download_progressing), progress, null, false);
    }

    @Override
    public void onFinished(File etachedFile) {
        // Passing 100 with isFinish true makes the notification dismissable and attaches the
        // install intent to it.
        notifyUser(getString(R.string.update_download_finish), getString(R.string.update_download_finish), 100, etachedFile, true);
        stopSelf();

    }

    @Override
    public void onFailure() {
        notifyUser(getString(R.string.update_download_failed), getString(R.string.update_download_failed), 0, null, false);
        stopSelf();
    }


    @Override
    public void onCancle() {
        notifyUser(getString(R.string.update_download_cancle), getString(R.string.update_download_cancle), 0, null, false);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
