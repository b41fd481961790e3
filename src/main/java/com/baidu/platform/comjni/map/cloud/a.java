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

/**
 * Cloud search client: builds a signed request URL, fetches it asynchronously and hands the parsed
 * result to the listener while holding the lock.
 */
public class a implements ICloudCenter {
	private int b;// 请求类型

	// 是否附加token
	private boolean d = true;
	// 是否附加签名
	private boolean e = true;

	private CloudListener c;
	String h;
	protected final Lock a = new ReentrantLock();
	private AsyncHttpClient f;
	// 处理异步回调到主线程
	Handler g;

	public a() {
		this.f = new AsyncHttpClient();
		this.g = new Handler(Looper.getMainLooper());
	}
	/*
	 *	处理返回失败结果
	 */
	void a(final int status) {

		// A failure delivers an empty result of the kind set by the last request; an unrecognised
		// kind delivers nothing.
		switch (b) {
		case 10001:
			final CloudSearchResult lsRet = new CloudSearchResult();
			// Listener calls run under the same lock as a(CloudListener), so a call never overlaps
			// swapping the listener.
			a.lock();
			try {
				c.onGetSearchResult(lsRet, status);
			} finally {
				a.unlock();
			}
			break;
		case 10002:

			final DetailSearchResult dsRet = new DetailSearchResult();
			a.lock();
			try {
				c.onGetDetailSearchResult(dsRet, status);
			} finally {
				a.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcRet = new CloudRgcResult();
			a.lock();
			try {
				c.onGetCloudRgcResult(rgcRet, status);
			} finally {
				a.unlock();
			}
			break;
		}

	}

	/*
	 * 判断当前线程是否为主线程
	 */
	final boolean a() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	  /*
     *	请求url			
     */
	private boolean d(String url) {
		if (url != null) {
			
			final String requestUrl = url;

			f.get(requestUrl, new b(this));

			return true;
		}
		return false;

	}

	/**
	 * 请求地址拼装
	 */
	private String e(String urlR) {
		if (urlR != null) {
			// An empty URL gives null, so d(...) returns false and no request is sent.
			if (urlR.equals("")) {
				return null;
			} else {
				final String authToken = HttpClient
						.getAuthToken();
				// With no auth token, status -4 goes out through the failure path and the request
				// is skipped.
				if (authToken == null) {
					a(-4);
					return null;
				}
				String url = urlR;

				StringBuilder sb = new StringBuilder(url);
				if (d)
					sb.append("&token=").append(
							AppMD5.encodeUrlParamsValue(authToken));
				// Phone info is appended before signing, so the signature covers it and the token.
				sb.append(HttpClient.getPhoneInfo());

				url = sb.toString();
				// The signature is computed over the query as built so far, so it has to be the
				// last parameter appended.
				if (e)
					url = url
							+ "&sign="
							+ AppMD5.getSignMD5String(Uri.parse(url)
									.buildUpon().build().getEncodedQuery());
				return url;
			}
		}

		return null;
	}

	final void f(final String response) {
		JSONObject jsonObject = null;
		try {
			// An unparseable response is reported as a failure with status 1, as b reports a server error.
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			a(1);
			return;
		}
		switch (b) {
		case 10001:
			final CloudSearchResult lsRet = new CloudSearchResult();
			// A failed parse is still delivered, carrying whatever status the result object holds.
			try {
				lsRet.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			a.lock();
			try {
				c.onGetSearchResult(lsRet, lsRet.status);
				
			} finally {
				a.unlock();
			}
			break;
		case 10002:
			final DetailSearchResult dsRet = new DetailSearchResult();
			try {
				dsRet.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			a.lock();
			try {
				c.onGetDetailSearchResult(dsRet, dsRet.status);
			} finally {
				a.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcRet = new CloudRgcResult();
			try {
				rgcRet.parseFromJSON(jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			a.lock();
			try {
				c.onGetCloudRgcResult(rgcRet, rgcRet.status);
			} finally {
				a.unlock();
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
		a.lock();
		this.c = listener;
		a.unlock();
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
	
		// Set the request kind before e(...), which may report -4 right away using it. Nearby and
		// detail searches send no token.
		b = 10001;
		d = false;
		return d(e(urlNearby));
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

		b = 10002;
		d = false;
		return d(e(urlDetail));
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
		
		b = 10003;
		// Only reverse geocoding attaches the token.
		d = true;
		return d(e(urlRgc));
	}

}
