/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.http.AsyncHttpClient, which no registry serves.
 * A real GET with okhttp3; the callback runs on the main thread: onSuccess with the body of a 2xx
 * answer, onFailed(SERVER_ERROR) for another HTTP status, onFailed(NETWORK_ERROR) when the server
 * can't be reached.
 */
package com.baidu.mapapi.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void get(String url, final HttpClient.ProtoResultCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, HttpClient.HttpStateError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                deliver(callback, body, response.isSuccessful() ? null : HttpClient.HttpStateError.SERVER_ERROR);
            }
        });
    }

    private void deliver(final HttpClient.ProtoResultCallback callback, final String body, final HttpClient.HttpStateError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }
}
