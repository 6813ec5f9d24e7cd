/*
 * Runs MainActivity and VersionCheck against a local HTTP server whose reply is whatever `body`
 * holds when the request arrives. The tests check that the WebView loads the site URL and that the
 * update toast shows only when the served number is above the app's own version. startServer
 * points the static check URL at this server and makes async tasks run in place, so each setup()
 * finishes the check before the asserts run.
 */
package org.teltevik.edulms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same reply, read from `body` at request time, so a test must set
        // `body` before it starts an activity or a check.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        WorkInfo.versionChkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app_version_for_android.jsp";
        // VersionCheck runs in place; setup() then delivers its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void startLoadsSiteAndTellsOfNewerVersionOnly() {
        body = Integer.toString(WorkInfo.MyAppVersion + 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(WorkInfo.siteUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.update_app), ShadowToast.getTextOfLatestToast());

        // Clearing the recorded toast makes the assertNull below see only what the second activity
        // does.
        ShadowToast.reset();
        body = Integer.toString(WorkInfo.MyAppVersion);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckSaysYOnlyForHigherNumber() {
        String[][] cases = {
            {Integer.toString(WorkInfo.MyAppVersion + 1), "Y"},
            {Integer.toString(WorkInfo.MyAppVersion), ""},
            {"not a number", ""},
        };
        for (String[] c : cases) {
            body = c[0];
            // doInBackground runs directly on the test thread, and c[0] is the failure message, so
            // a failing case names its body.
            assertEquals(c[0], c[1], new VersionCheck().doInBackground());
        }
    }
}
