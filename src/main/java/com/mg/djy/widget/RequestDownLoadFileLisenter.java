/*
 * Callback that gives the host a download's URL, file name and length so the host can start it.
 */
package com.mg.djy.widget;

/**
 * 网页请求下载文件
 */
public interface RequestDownLoadFileLisenter {
    void startDownLoad(String url, String fileName, long length);
}
