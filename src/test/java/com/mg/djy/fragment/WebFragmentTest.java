/*
 * Exercises two WebView features of WebActivity pages served by the Portal test server: downloads
 * and file input. The download test feeds the page's DownloadListener directly and follows the
 * DownLoadFileProgress badge through its private text field. It waits for the completion toast
 * before reading the saved file. The file-input test opens a chooser twice through
 * WebViews.openFileInput, once answered with a picked image and once cancelled, and collects what
 * the page receives each time.
 */
package com.mg.djy.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mg.djy.Portal;
import com.mg.djy.WebViews;
import com.mg.djy.activity.WebActivity;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.FileUtils;
import com.mg.djy.widget.DownLoadFileProgress;
import com.mg.djy.widget.Html5Webview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseServer() {
        // Runs before each test so that ApiManager.HOSTS points at the test server.
        Portal.choose(app);
    }

    private WebActivity web(String path) {
        // Only the URL extra is set, and the page path is appended to the chosen host.
        Intent intent = new Intent(app, WebActivity.class).putExtra("URL", ApiManager.HOSTS + path);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void downloadShowsItsProgressAndSavesTheFile() throws Exception {
        WebActivity page = web("/dangxiao/list");
        // The listener is taken from the first web view found in the window's view tree.
        android.webkit.DownloadListener downloads = WebViews.shadow(WebViews.all(page.getWindow().getDecorView()).get(0)).getDownloadListener();
        String url = ApiManager.HOSTS + "/uploads/file/dangzhang.txt";
        // The content disposition names the saved file, and the badge appears at 0% as soon as the
        // download starts.
        downloads.onDownloadStart(url, "", "attachment; filename=\"dangzhang.txt\"", "text/plain", 0);
        DownLoadFileProgress badge = WebViews.all(page.getWindow().getDecorView(), DownLoadFileProgress.class).get(0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("0%", ReflectionHelpers.getField(badge, "text"));

        // A second start while the first is still running is refused with the busy toast.
        downloads.onDownloadStart(url, "", "", "text/plain", 0);
        assertEquals("正在下载，稍后再试", ShadowToast.getTextOfLatestToast());

        // Two toasts, the busy one and the completion one, so waiting for the second means the
        // file has been written.
        Portal.await(() -> ShadowToast.shownToastCount() == 2);
        File file = new File(FileUtils.getDownLoadPath(), "dangzhang.txt");
        assertEquals("文件下载完成,已保存到" + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("中国共产党章程"));
        // The badge ends at 100% and is hidden.
        assertEquals("100%", ReflectionHelpers.getField(badge, "text"));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void fileInputGetsThePickedFileOrNoneWhenCancelled() {
        WebActivity page = web("/dangyuanquan/add");
        Html5Webview webView = WebViews.all(page.getWindow().getDecorView()).get(0);
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");

        // The first pass answers with a picked URI and RESULT_OK, the second with no data and
        // RESULT_CANCELED.
        for (Intent result : new Intent[]{new Intent().setData(picked), null}) {
            WebViews.openFileInput(webView, answers::add);
            Portal.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
            // The chooser wraps the actual request in EXTRA_INTENT, and that request must ask for
            // images.
            assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(page).receiveResult(chooser.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        // A cancelled pick still reaches the callback, with null rather than no call.
        assertEquals(null, answers.get(1));
    }
}
