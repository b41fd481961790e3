/*
 * Runs once at process start. onCreate stores the screen size in static fields, sets up the image
 * loader and its two shared display options, installs the shared OkHttp client and starts the
 * video SDK. Other code reads these static fields, which hold their values only after onCreate has
 * run.
 */
package com.mg.djy;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.lanvilio.sdk.LanvilioApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 应用入口：屏幕尺寸、图片加载、网络请求和视频SDK的初始化
 */
public class MyApplication extends Application {
    /**
     * Set only in onCreate, from the display metrics at start-up, so a later rotation does not
     * change them.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /**
     * Both cache in memory and on disk. options decodes images as RGB_565, which uses two bytes a
     * pixel instead of four but has no alpha. circlOptions draws images as circles.
     */
    public static DisplayImageOptions options;
    public static DisplayImageOptions circlOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;

        // The loader has to be initialised before any display call uses the options built below.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        circlOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();

        // 登录后的接口依靠会话cookie；cookie存在WebView的CookieManager里，网页和接口共用同一个会话
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        for (Cookie cookie : cookies) {
                            // Each cookie is stored in its Set-Cookie form under the request URL,
                            // so WebView pages for that site send it too.
                            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = new ArrayList<>();
                        // getCookie returns one header such as "a=1; b=2", or null when nothing is
                        // stored. Each trimmed pair is parsed against this URL, and pairs that
                        // don't parse are skipped.
                        String header = CookieManager.getInstance().getCookie(url.toString());
                        if (header != null) {
                            for (String pair : header.split(";")) {
                                Cookie cookie = Cookie.parse(url, pair.trim());
                                if (cookie != null) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                        return cookies;
                    }
                })
                .build());

        // 视频SDK：引擎在后台初始化，通话界面使用本应用的配置和资源
        LanvilioApi.instance().init(this);
        LanvilioApi.instance().initTalkConfig(new SampleConfig());
        LanvilioApi.instance().initTalkResource(new SampleTalkResource());
    }
}
