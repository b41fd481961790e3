/*
 * Turns the HTTP outcome of a request from a into a status or a parse step. Successful bodies are
 * moved onto the main thread before parsing.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
	final a client;

	b(a owner) {
		this.client = owner;
	}

	@Override
	public void onFailed(HttpClient.HttpStateError error) {
		int status;
		// NETWORK_ERROR maps to -3 and any other error state maps to 1.
		if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
			status = -3;
		} else {
			status = 1;
		}
		client.deliverFailure(status);
	}

	@Override
	public void onSuccess(final String response) {
		client.lastResponse = response;
		if (client.isMainThread()) {
			client.handleResponse(response);
		} else {
			
			client.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					client.handleResponse(response);
				}
			});
		}
	}
}
