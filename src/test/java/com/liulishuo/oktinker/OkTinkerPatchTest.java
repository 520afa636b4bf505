/*
 * Installs OkTinker as the app would at startup, then checks its idle-time patch fetch against a
 * StubServer. With no patch published, nothing starts. After a patch is posted for this app id and
 * version, it is saved under files/oktinker as <appVersion>_<patchVersion>.apk and Tinker's patch
 * service is started. HTTP traffic reaches the server through proxy system properties, set in
 * setUp and cleared in tearDown.
 */
package com.liulishuo.oktinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.oktinker.reporter.ReportListener;
import com.liulishuo.stubserver.StubServer;
import com.liulishuo.vira.ProcessPerTest;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OkTinkerPatchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The patch server's host name is routed to the stand-in server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Only the port of baseUrl is used; plain http requests to any host then go through the
        // proxy at the server's port.
        System.setProperty("http.proxyPort", String.valueOf(new URL(server.baseUrl()).getPort()));
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the process do not send traffic to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void fetchesNoPatchThenDownloadsAndHandsPatchToTinker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's Tinker loader does, the process name is set before Tinker starts.
        Field processName = ShareTinkerInternals.class.getDeclaredField("processName");
        processName.setAccessible(true);
        processName.set(null, app.getPackageName());
        // This test installs OkTinker itself, in place of the app's install at boot.
        ProcessPerTest.Companion.clearPatchLoader();
        // What Tinker's loader hands over at a start with no patch installed.
        Intent loadResult = new Intent();
        // This return code tells Tinker no patch info exists, so it starts as an unpatched app.
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
        // App id 9 is the id the patch is posted for below.
        OkTinkerBuilderFactory.Companion.createBuilder(new DefaultApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL,
                false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), loadResult), 9, "test")
                .setDebug(true)
                .setReportListener(new NoReports())
                .install();
        ShadowApplication shadowApp = shadowOf(app);

        fetchOnIdle();
        // Gives a fetch that finds nothing time to finish before checking that no service was
        // started.
        Thread.sleep(1000);
        assertNull(shadowApp.getNextStartedService());

        // The installed package's version code, sent as appVersion and used in the saved file's
        // name.
        int appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        byte[] patch = "patch bytes".getBytes(StandardCharsets.UTF_8);
        // Publishes the patch for app id 9 and this version at 100 percent. The response body is
        // the new patch version as a decimal number.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "p/api/v1/tk/patches?appId=9&appVersion="
                + appVersion + "&percentage=100").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(patch);
        }
        long version = Long.parseLong(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        fetchOnIdle();
        Intent started = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for the service the download starts.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            started = shadowApp.getNextStartedService();
        }
        assertNotNull(started);
        // Matches by the prefix of TinkerPatchService's name without "Service", so any service
        // whose class name starts with that prefix passes.
        assertTrue(started.getComponent().getClassName().startsWith(TinkerPatchService.class.getName().replace("Service", "")));
        File target = new File(app.getFilesDir(), "oktinker/" + appVersion + "_" + version + ".apk");
        // Equal MD5 sums show the saved file holds exactly the posted bytes.
        assertEquals(SharePatchFileUtil.getMD5(patch), SharePatchFileUtil.getMD5(target));
        // OkTinker keeps the server version of the patch it downloaded.
        assertEquals(version, OkTinker.INSTANCE.getServerPatchVersion());
    }

    private static void fetchOnIdle() {
        // fetchOnIdle queues the fetch for when the main looper goes idle.
        OkTinker.INSTANCE.fetchOnIdle();
        // Robolectric's looper reaches its idle handlers only after a message.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ignores every report, so the test checks only files, services and versions.
     */
    private static class NoReports implements ReportListener {
        @Override public void reportSuccess(long patchVersion, long serverVersion, int code) { }
        @Override public void reportWarning(long patchVersion, long serverVersion, int code) { }
        @Override public void reportFailure(long patchVersion, long serverVersion, int code) { }
        @Override public void reportTime(long patchVersion, long serverVersion) { }
    }
}
