/*
 * Drives Gray50 end to end against a local StubServer. With no release published, the canary is
 * not offered; a release is then posted for the next version code, fetched, joined and downloaded
 * by background work. HTTP traffic reaches the server through the proxy system properties set in
 * setUp and cleared in tearDown. The test then polls WorkManager until the unique work finishes
 * and compares the saved file with the posted bytes.
 */
package com.liulishuo.canary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.liulishuo.canary.data.bean.Canary;
import com.liulishuo.canary.retrofit.RetrofitRepository;
import com.liulishuo.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Gray50Test {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which is read back from baseUrl for the proxy
        // setting.
        server = StubServer.start(0);
        // The canary server's host name is routed to the stand-in server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(new URL(server.baseUrl()).getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void fetchesJoinsAndDownloadsTheOfferedRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the manifest's WorkManagerInitializer does on a device; Robolectric starts no providers.
        WorkManager.initialize(app, new Configuration.Builder().build());
        // The Downloader's downloadWithProgress streams the URL's body into a cache file and
        // reports either the file or the caught exception; download delegates to the interface's
        // default body.
        Gray50.Companion.getShared().setup(true, new Downloader() {
            @Override
            public DownloadConfig getConfig() {
                return new DownloadConfig(true, 30, TimeUnit.DAYS);
            }

            @Override
            public void download(String url, String fileName, Function1<? super DownloadResult, Unit> onResult) {
                Downloader.DefaultImpls.download(this, url, fileName, onResult);
            }

            @Override
            public void downloadWithProgress(String url, String fileName, Function1<? super File, Unit> onSuccess,
                                             Function1<? super Integer, Unit> onProgress, Function1<? super Exception, Unit> onFail) {
                File file = new File(app.getCacheDir(), fileName);
                try (InputStream in = new URL(url).openStream()) {
                    // Files.copy throws if the target already exists, so a second download under
                    // the same name reports failure through onFail.
                    Files.copy(in, file.toPath());
                    onSuccess.invoke(file);
                } catch (Exception e) {
                    onFail.invoke(e);
                }
            }
        });
        Gray50 gray = new Gray50.Builder(app, "VIRA", new RetrofitRepository(new OkHttpClient(), () -> "token-1")).build();
        // Before any release is posted, the server offers nothing.
        assertFalse(gray.getCanaryObservable(app, true).blockingGet().isOffered());

        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        // The version code is one above the installed app's, so the release is newer and the next
        // fetch offers it; the request body becomes the file to download.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl()
                + "api/v1/canary/releases?appId=VIRA&versionCode=" + (DeviceAppInfo.INSTANCE.getVersionCode(app) + 1)
                + "&versionName=2.0&title=Try").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(apk);
        }
        // Reading the response is what sends the POST and waits for the server to store the
        // release.
        post.getInputStream().close();

        Canary canary = gray.getCanaryObservable(app, true).blockingGet();
        assertTrue(canary.isOffered());
        assertFalse(canary.isJoined());
        // join returns a joined canary, and a later fetch still reports it as joined.
        assertTrue(gray.join(canary).blockingGet().isJoined());
        assertTrue(gray.getCanaryObservable(app, true).blockingGet().isJoined());

        WorkInfo work = null;
        // Polls up to 200 times, 50 ms apart, for about ten seconds, idling the main looper each
        // round so that posted callbacks run, until the unique work for this app id reaches a
        // finished state.
        for (int i = 0; i < 200 && (work == null || !work.getState().isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("gray50_VIRA").get();
            work = infos.isEmpty() ? null : infos.get(0);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        // The worker reports the saved file's path under OUTPUT_KEY_FILE, and the file must hold
        // exactly the posted bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(work.getOutputData().getString("OUTPUT_KEY_FILE")).toPath()));
    }
}
