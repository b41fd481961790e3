package com.mg.djy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.mg.djy.bean.ServiceAddress;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.ShareCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** One portal stand-in for the whole run, as ApiManager's page URLs are fixed once per process. */
public final class Portal {
    private static PortalServer server;

    public static synchronized PortalServer server() {
        if (server == null) {
            server = new PortalServer();
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Saves the stand-in's address as the chosen server, as SelectServiceActivity does. */
    public static void choose(Context context) {
        ServiceAddress address = new ServiceAddress();
        address.serviceUrl = server().getAddress();
        ShareCacheUtils.saveServiceAddress(context, address);
        ApiManager.initApiManager(address);
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on worker threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Plays the web engine, which Robolectric's web view lacks, for the page last asked for: fetches
     * it from the stand-in, adds it to the history, reports its title and the end of the load.
     */
    public static String load(WebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(url, e);
        }
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        return title;
    }
}
