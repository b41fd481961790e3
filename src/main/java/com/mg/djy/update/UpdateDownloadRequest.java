/*
 * Runs one GET download of downloadUrl into localFilePath/localFileName and relays its lifecycle
 * to an UpdateDownloadListener. start builds the RequestCall and executes it with an anonymous
 * subclass of the library's FileCallBack, the com.zhy one imported here. Its callbacks map onto
 * onStarted, onProgressChanged, onFinished and onFailure. requestCall is cleared on completion or
 * error, and isDownload, which UpdateManager uses, relies on that to tell whether a download is in
 * flight.
 */
package com.mg.djy.update;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateDownloadRequest {

    private RequestCall requestCall;
    private String downloadUrl;
    private String localFilePath;
    private String localFileName;
    private UpdateDownloadListener listener;

    public UpdateDownloadRequest(String downloadUrl, String localFilePath, String localFileName, UpdateDownloadListener listener) {
        this.downloadUrl = downloadUrl;
        this.localFilePath = localFilePath;
        this.localFileName = localFileName;
        this.listener = listener;
    }

    /**
     * The listener gets onCancle even when no call has been made yet.
     */
    public void cancle() {
        if (requestCall != null) {
            requestCall.cancel();
        }
        listener.onCancle();
    }

    public void start() {
        makeRequest();
    }

    public boolean isDownload() {
        // False before start and after completion or error, because both of those callbacks null
        // requestCall.
        return requestCall == null ? false : requestCall.getCall().isExecuted();
    }

    private void makeRequest() {
        requestCall = OkHttpUtils
                .get()
                .url(downloadUrl)
                .build();
        requestCall.execute(new FileCallBack(localFilePath, localFileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                requestCall = null;
                listener.onFailure();
            }

            @Override
            public void onResponse(File file, int id) {
                requestCall = null;
                listener.onFinished(file);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // progress arrives as a fraction, so 0.374 becomes 37 after truncation.
                int percentage = (int) (progress * 100);
                if (progress > 100) {
                    return;
                }
                listener.onProgressChanged(percentage, downloadUrl);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                listener.onStarted();
            }
        });
    }
}
