/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.http.AsyncHttpClient, which no registry serves.
 * A real GET with okhttp3; the callback runs on okhttp's background thread: onSuccess with the
 * body of a 2xx answer, onFailed(SERVER_ERROR) for another HTTP status, onFailed(NETWORK_ERROR)
 * when the server can't be reached.
 */
package com.baidu.mapapi.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {
    private final OkHttpClient client = new OkHttpClient();

    public void get(String url, final HttpClient.ProtoResultCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(HttpClient.HttpStateError.SERVER_ERROR);
                }
            }
        });
    }
}
