/*
 * Robolectric tests that drive the client object against a local PortalServer over HTTP and check
 * what the Recorder listener receives. Each test passes a URL to one of the client's methods,
 * checks the boolean it returns, and then waits for exactly one callback to inspect the result
 * type, the status and whether it arrived on the main looper. setUp sets the auth token as a
 * system property and tearDown clears it, so the tests depend on that order and on nothing leaking
 * between them.
 */
package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSearchTest {
    /**
     * A fresh server, client and Recorder exist for each test, because JUnit creates a new test
     * instance for every test method.
     */
    private final PortalServer server = new PortalServer();
    private final a client = new a();
    private final Recorder listener = new Recorder();
    /**
     * Base URL built from the server's port, which is known only after start.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        server.start();
        host = "http://127.0.0.1:" + server.getPort();
        System.setProperty("baidu.cloud.authToken", "token 1");
        client.a(listener);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps the token from carrying over into later tests in the same
        // JVM.
        System.clearProperty("baidu.cloud.authToken");
    }

    @Test
    public void nearbySearchDeliversPlacesOnMainThread() throws Exception {
        assertTrue(client.a(host + "/geosearch/v3/nearby?location=116.4233,39.9586&radius=500"));
        // await returns only after exactly one callback, so a missing callback or a second one
        // fails the test.
        CloudSearchResult result = (CloudSearchResult) listener.await();
        assertEquals(0, listener.status);
        assertTrue(listener.onMainThread);
        assertEquals(2, result.total);
        assertEquals("和平里街道党群服务中心", result.poiList.get(0).title);
        assertEquals(1002, result.poiList.get(1).uid);
    }

    @Test
    public void detailSearchDeliversThePlace() throws Exception {
        assertTrue(client.b(host + "/geosearch/v3/detail/1003?geotable_id=1"));
        DetailSearchResult result = (DetailSearchResult) listener.await();
        assertEquals(0, listener.status);
        assertEquals("望京街道党员之家", result.poiInfo.title);
        assertEquals("北京市朝阳区望京西路48号", result.poiInfo.address);
        // Compared within 1e-9 because latitude is a double.
        assertEquals(39.9975, result.poiInfo.latitude, 1e-9);
    }

    @Test
    public void reverseGeocodingDeliversAddressAndPlaces() throws Exception {
        assertTrue(client.c(host + "/cloudrgc/v1?location=39.9586,116.4233"));
        CloudRgcResult result = (CloudRgcResult) listener.await();
        assertEquals(0, listener.status);
        assertEquals("北京市东城区和平里中街", result.formattedAddress);
        assertEquals(2, result.pois.size());
    }

    @Test
    public void withoutAuthTokenReportsMinusFourAndSendsNothing() throws Exception {
        // Cleared after setUp set it, so this request runs with no token.
        System.clearProperty("baidu.cloud.authToken");
        // The failure is reported at once: calls is already 1 and status is -4 before any looper
        // idle, and the callback still gets a CloudRgcResult.
        assertFalse(client.c(host + "/cloudrgc/v1?location=39.9586,116.4233"));
        assertEquals(1, listener.calls);
        assertEquals(-4, listener.status);
        assertTrue(listener.result instanceof CloudRgcResult);
        // Waits 200 ms and then drains the main looper to show that no second, later callback
        // follows.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.calls);
    }

    @Test
    public void emptyUrlSendsNothing() {
        // An empty URL gives false and no callback at all, unlike the missing-token case, which
        // still calls back once.
        assertFalse(client.a(""));
        assertEquals(0, listener.calls);
    }

    @Test
    public void unreachableServerReportsMinusThree() throws Exception {
        int port;
        // Binding port 0 yields a free port, and the socket closes at the end of the try, so the
        // later connection finds nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The call is still accepted with true; the connection failure arrives later as status -3
        // on the main thread.
        assertTrue(client.b("http://127.0.0.1:" + port + "/geosearch/v3/detail/1001?geotable_id=1"));
        assertTrue(listener.await() instanceof DetailSearchResult);
        assertEquals(-3, listener.status);
        assertTrue(listener.onMainThread);
    }

    @Test
    public void unparseableAnswerReportsStatusOne() throws Exception {
        // The test expects this path's answer not to parse as a search result, so the callback
        // carries status 1 and an empty CloudSearchResult.
        assertTrue(client.a(host + "/index/about?geotable_id=1"));
        assertTrue(listener.await() instanceof CloudSearchResult);
        assertEquals(1, listener.status);
        assertTrue(listener.onMainThread);
    }

    /**
     * The fields are volatile because callbacks can run on a different thread from await's polling
     * loop. record writes result and status before calls, so once await sees calls change, the
     * other fields are visible too.
     */
    private static class Recorder implements CloudListener {
        volatile int calls;
        volatile int status;
        volatile Object result;
        volatile boolean onMainThread;

        Object await() throws InterruptedException {
            // Polls at most 250 times, idling the main looper and then sleeping 20 ms, about 5
            // seconds in all, and stops as soon as a callback has arrived.
            for (int i = 0; i < 250 && calls == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, calls);
            return result;
        }

        private void record(Object result, int status) {
            this.result = result;
            this.status = status;
            // True only when the callback ran on the main looper's thread, which the tests assert
            // for results that were delivered.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            calls++;
        }

        @Override
        public void onGetSearchResult(CloudSearchResult result, int status) {
            record(result, status);
        }

        @Override
        public void onGetDetailSearchResult(DetailSearchResult result, int status) {
            record(result, status);
        }

        @Override
        public void onGetCloudRgcResult(CloudRgcResult result, int status) {
            record(result, status);
        }
    }
}
