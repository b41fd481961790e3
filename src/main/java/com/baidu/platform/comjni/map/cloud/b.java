package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * HTTP callback: network errors map to status -3, every other failure to 1.
 */
class b extends HttpClient.ProtoResultCallback {
	final a a;

	b(a owner) {
		this.a = owner;
	}

	@Override
	public void onFailed(HttpClient.HttpStateError error) {
		int status;
		if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
			status = -3;
		} else {
			status = 1;
		}
		a.a(status);
	}

	@Override
	public void onSuccess(final String response) {
		a.h = response;
		// Parsing always runs on the main thread; a response arriving elsewhere is posted there.
		if (a.a()) {
			a.f(response);
		} else {
			
			a.g.post(new Runnable() {
				@Override
				public void run() {
					a.f(response);
				}
			});
		}
	}
}
