package com.mg.djy.update;

import java.io.File;

public interface UpdateDownloadListener {
    /***
     * 下载开始
     */
    void onStarted();

    /***
     * 下载进度
     * @param progress  百分比
     * @param url       要下载的url
     */
    void onProgressChanged(int progress, String url);

    /***
     * 下载完成
     * @param etachedFile  下载的文件
     */
    void onFinished(File etachedFile);

    /***
     * 下载失败
     */
    void onFailure();

    void onCancle();
}
