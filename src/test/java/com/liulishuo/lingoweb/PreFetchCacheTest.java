/*
 * Runs the web package cache end to end against a StubServer. A published zip is downloaded by
 * services the app starts, later replaced by a newer version, and served to the web view through
 * PreFetchRequestInterceptor. A second test checks that an entrance URL loaded through LingoWeb is
 * fetched and handed out only once. Robolectric does not run started services by itself.
 * runStartedService takes each started intent and runs it, and await polls a condition while
 * draining the main looper.
 */
package com.liulishuo.lingoweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.liulishuo.center.plugin.PluginRegistry2;
import com.liulishuo.lingoweb.cache.PreFetchRequestInterceptor;
import com.liulishuo.net.NetTestEnv;
import com.liulishuo.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreFetchCacheTest {
    private static final String PAGE = "https://h5.example.com/vira/index.js";

    @Test
    public void packagesAreDownloadedOrPatchedCheckedAndServeThePages() throws Exception {
        StubServer server = NetTestEnv.INSTANCE.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Publishes package id 1, version 1.0, holding one script.
        server.publishWebPackage(1, "1.0", zip("var v = 1;"), "https://h5.example.com/vira/");
        // The system creates the manifest's providers, then the app comes to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(Activity.class).setup();
        // The app sets the cache up with its analytics reporter.
        PluginRegistry2.getWebPlugin().setup(app);
        TestWebView adapter = new TestWebView(new WebView(app));
        PreFetchRequestInterceptor interceptor =
                new PreFetchRequestInterceptor(new LingoWeb(adapter, new JsBridge(adapter)));

        // In the foreground the app fetches the config, then downloads the package it names.
        runStartedService(app);
        runStartedService(app);
        await(() -> "var v = 1;".equals(page(interceptor, adapter, PAGE)));

        // A new version arrives as a patch on the zip held.
        server.publishWebPackage(1, "2.0", zip("var v = 2;"), "https://h5.example.com/vira/");
        // This time the config fetch is started directly with an intent for FetchConfigService.
        // The next two calls run it and the download it starts.
        app.startService(new Intent(app, com.liulishuo.lingoweb.cache.scheduler.FetchConfigService.class));
        runStartedService(app);
        runStartedService(app);
        await(() -> "var v = 2;".equals(page(interceptor, adapter, PAGE)));
        // Only 1_2.0.zip is left in the lingoweb cache folder, so the 1.0 zip is gone once the
        // patched one is in place.
        assertEquals(Collections.singletonList("1_2.0.zip"),
                java.util.Arrays.asList(new File(app.getCacheDir(), "lingoweb").list()));
        assertEquals(Integer.valueOf(1), interceptor.getHitTable().get(PAGE));
    }

    @Test
    public void anEntrancePageIsFetchedWhileTheLoaderOpensAndServedOnce() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        StubServer server = StubServer.start(0);
        try {
            byte[] zip = zip("var v = 1;");
            server.publishWebPackage(1, "1.0", zip, "https://h5.example.com/vira/");
            // The entrance is the zip's own download URL, so the prefetched body is exactly the
            // zip bytes.
            String entrance = server.baseUrl() + "package/files/1_1.0.zip";
            TestWebView adapter = new TestWebView(new WebView(RuntimeEnvironment.getApplication()));
            LingoWeb lingoWeb = new LingoWeb(adapter, new JsBridge(adapter));
            PreFetchRequestInterceptor interceptor = new PreFetchRequestInterceptor(lingoWeb);

            // loadEntranceUrl puts HTML data into the web view and fetches the entrance URL; the
            // next lines check both.
            lingoWeb.loadEntranceUrl(entrance);

            assertEquals("text/html", shadowOf(adapter.webView).getLastLoadData().mimeType);
            assertEquals(new String(zip, StandardCharsets.UTF_8), page(interceptor, adapter, entrance));
            // A second request for the same URL gets null, so the web view would load it from the
            // network itself.
            assertNull(page(interceptor, adapter, entrance));
        } finally {
            server.stop();
        }
    }

    /**
     * Asks the interceptor for url as a sub-frame GET with no headers. It returns the body as
     * UTF-8 text, or null when the interceptor passes on the request.
     */
    private static String page(PreFetchRequestInterceptor interceptor, TestWebView adapter, String url) throws Exception {
        WebResourceResponse response = interceptor.interceptRequest(adapter.webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        if (response == null) {
            return null;
        }
        try (java.io.InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the next service the app started, as the system would. */
    @SuppressWarnings("unchecked")
    private static void runStartedService(Application app) throws Exception {
        // A one-element array lets the lambda store the intent it found.
        Intent[] intent = new Intent[1];
        // Polls until a started service is queued. getNextStartedService also removes it, so each
        // call runs the next one in order.
        await(() -> (intent[0] = shadowOf(app).getNextStartedService()) != null);
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent[0].getComponent().getClassName());
        // create and then startCommand (flags 0, start id 1) run onCreate and onStartCommand on
        // the service.
        Robolectric.buildService(service, intent[0]).create().startCommand(0, 1);
    }

    private static byte[] zip(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // The entry's path is the host and path of PAGE.
            out.putNextEntry(new ZipEntry("h5.example.com/vira/index.js"));
            out.write(script.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds. Each round idles the main looper so work posted there can
        // progress, then sleeps 20 ms to let background threads move on.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
