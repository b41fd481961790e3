/*
 * Sends cloud search requests through an asynchronous HTTP client and reports each outcome to one
 * CloudListener. Each entry method sets requestType and appendToken. buildUrl then adds the token,
 * phone info and signature, and sendRequest starts the request with a b callback. b passes
 * successful bodies to handleResponse on the main thread and failures to deliverFailure. Both of
 * these choose the result class and listener method from requestType and call the listener while
 * holding lock.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter {
	/**
	 * 10001 is search, 10002 detail search and 10003 reverse geocoding. It is 0 until the first
	 * request, and with any other value both dispatch switches do nothing.
	 */
	private int requestType;// 请求类型

	// 是否附加token
	private boolean appendToken = true;
	// 是否附加签名
	private boolean appendSign = true;

	/**
	 * It is called with no null check, so it must be set through a(CloudListener) before any
	 * result or failure is delivered.
	 */
	private CloudListener listener;
	/**
	 * Raw body of the latest successful reply, stored by b before parsing.
	 */
	String lastResponse;
	/**
	 * Held while the listener is replaced and during each callback to it. Because it is reentrant,
	 * a callback that sets a new listener on the same thread does not deadlock.
	 */
	protected final Lock lock = new ReentrantLock();
	private AsyncHttpClient httpClient;
	// 处理异步回调到主线程
	Handler mainHandler;

	public a() {
		this.httpClient = new AsyncHttpClient();
		// b posts replies to this main-Looper handler when they arrive on another thread.
		this.mainHandler = new Handler(Looper.getMainLooper());
	}
	/*
	 *	处理返回失败结果
	 */
	void deliverFailure(final int status) {

		// Sends an empty result of the kind named by requestType, with the given status. The
		// status is -4 for a missing token, -3 for a network error, and 1 for other HTTP errors or
		// unparseable JSON. It runs on whichever thread calls it.
		switch (requestType) {
		case 10001:
			final CloudSearchResult lsRet = new CloudSearchResult();
			lock.lock();
			try {
				listener.onGetSearchResult(lsRet, status);
			} finally {
				lock.unlock();
			}
			break;
		case 10002:

			final DetailSearchResult dsRet = new DetailSearchResult();
			lock.lock();
			try {
				listener.onGetDetailSearchResult(dsRet, status);
			} finally {
				lock.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcRet = new CloudRgcResult();
			lock.lock();
			try {
				listener.onGetCloudRgcResult(rgcRet, status);
			} finally {
				lock.unlock();
			}
			break;
		}

	}

	/*
	 * 判断当前线程是否为主线程
	 */
	final boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	  /*
     *	请求url			
     */
	private boolean sendRequest(String url) {
		// Returns false when buildUrl gave null. True only means the request was started; the
		// outcome comes later through b.
		if (url != null) {
			
			httpClient.get(url, new b(this));

			return true;
		}
		return false;

	}

	/**
	 * 请求地址拼装
	 */
	private String buildUrl(String urlR) {
		if (urlR != null) {
			// An empty URL gives null, so sendRequest(...) returns false and no request is sent.
			if (urlR.equals("")) {
				return null;
			} else {
				final String authToken = HttpClient
						.getAuthToken();
				// This failure reaches the listener synchronously, before the entry method returns
				// false.
				if (authToken == null) {
					deliverFailure(-4);
					return null;
				}
				String url = urlR;

				StringBuilder sb = new StringBuilder(url);
				if (appendToken)
					sb.append("&token=").append(
							AppMD5.encodeUrlParamsValue(authToken));
				sb.append(HttpClient.getPhoneInfo());

				url = sb.toString();
				// The signature covers the encoded query of the finished URL, taken after the
				// token and phone info are added. It must therefore be the last part appended, or
				// later parts would fall outside it.
				if (appendSign)
					url = url
							+ "&sign="
							+ AppMD5.getSignMD5String(Uri.parse(url)
									.buildUpon().build().getEncodedQuery());
				return url;
			}
		}

		return null;
	}

	final void handleResponse(final String response) {
		JSONObject jsonObject = null;
		try {
			// An unparseable response is reported as a failure with status 1, as b reports a server error.
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			deliverFailure(1);
			return;
		}
		// If a field fails to parse, the exception is printed and the partly filled result is
		// still delivered with whatever status it holds.
		switch (requestType) {
		case 10001:
			final CloudSearchResult lsRet = new CloudSearchResult();
			try {
				lsRet.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			lock.lock();
			try {
				listener.onGetSearchResult(lsRet, lsRet.status);
				
			} finally {
				lock.unlock();
			}
			break;
		case 10002:
			final DetailSearchResult dsRet = new DetailSearchResult();
			try {
				dsRet.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			lock.lock();
			try {
				listener.onGetDetailSearchResult(dsRet, dsRet.status);
			} finally {
				lock.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcRet = new CloudRgcResult();
			try {
				rgcRet.parseFromJSON(jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			lock.lock();
			try {
				listener.onGetCloudRgcResult(rgcRet, rgcRet.status);
			} finally {
				lock.unlock();
			}
			break;
		}
		
	}

	/**
	 * 设置检索监听器
	 * 
	 * @param listener
	 *            ：云检索监听
	 */
	@Override
	public void a(CloudListener listener) {
		// The lock keeps the swap from landing in the middle of a callback.
		lock.lock();
		this.listener = listener;
		lock.unlock();
	}

	/**
	 * 发起检索
	 * 
	 * @param urlNearby
	 *            ：检索请求地址
	 * @return boolean
	 */
	@Override
	public boolean a(String urlNearby) {
	
		// Set the request kind before buildUrl(...), which may report -4 right away using it. Nearby and
		// detail searches send no token.
		requestType = 10001;
		// This is set on every call, so the token setting of an earlier request never carries
		// over.
		appendToken = false;
		return sendRequest(buildUrl(urlNearby));
	}

	/**
	 * 详情检索
	 * 
	 * @param urlDetail
	 *            ：检索请求地址
	 * @return boolean
	 */
	@Override
	public boolean b(String urlDetail) {

		requestType = 10002;
		appendToken = false;
		return sendRequest(buildUrl(urlDetail));
	}

	/**
	 * 逆地理检索
	 * 
	 * @param urlRgc
	 *            ：检索请求地址
	 * @return boolean
	 */
	@Override
	public boolean c(String urlRgc) {
		
		requestType = 10003;
		// Only reverse geocoding adds the token parameter.
		appendToken = true;
		return sendRequest(buildUrl(urlRgc));
	}

}
