/*
 * Process-wide singleton that holds at most one UpdateDownloadRequest. startDownloads returns
 * without action while the current request reports isDownload. Otherwise it empties the target
 * directory and starts a new request. onCancle cancels the current request.
 */
package com.mg.djy.update;

import java.io.File;

/**
 * 更新类
 */

public class UpdateManager {
    private static UpdateManager updateManager = new UpdateManager();
    private UpdateDownloadRequest request;

    private UpdateManager() {

    }

    public static UpdateManager getInstance() {
        return updateManager;
    }

    public void startDownloads(String downloadUrl, String localFilePath, String localFileName, UpdateDownloadListener listener) {
        if (request!=null&&request.isDownload()){
            return;
        }
        checkLocalFilePath(localFilePath);
        request = new UpdateDownloadRequest(downloadUrl, localFilePath, localFileName, listener);
        request.start();
    }


    public void onCancle() {
        if (request != null) {
            request.cancle();
        }
    }

    /**
     * 检查本地文件
     */
    private void checkLocalFilePath(String localPath) {
        File dirFile = new File(localPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // listFiles returns null when the path is not a readable directory, e.g. if mkdirs failed.
        File[] children=dirFile.listFiles();
        if (children == null) {
            return;
        }
        // Deletes each plain file directly inside, such as an earlier update.apk, but leaves
        // subdirectories and their contents.
        for (File file:children) {
            if (file.isDirectory())
                continue;
            file.delete();
        }
    }

}
