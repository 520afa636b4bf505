/*
 * Checks the logging path to the thanos endpoint of a StubServer. Logger and the web view
 * performance handler write records into .log files under the thanos folder of the files
 * directory. Ending a session uploads them, and the batch file is removed afterwards. The host is
 * supplied through the thanosConfig shared preferences before Logger.init. The test waits for
 * ThanosApi2's callback to be enabled before logging anything.
 */
package com.liulishuo.logging;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.liulishuo.stubserver.StubServer;
import com.liulishuo.stubserver.ThanosApi;
import com.liulishuo.thanos.webview.WebViewPerformanceHandler;
import com.liulishuo.thanossdk.api.ThanosApi2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsAndPagePerformanceAreBatchedAndUploadedToTheThanosServer() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the host is stored before Logger.init runs.
            app.getSharedPreferences("thanosConfig", Context.MODE_PRIVATE).edit()
                    .putString("host", server.baseUrl() + "thanos").commit();

            Logger.init(app, false, new OkHttpClient.Builder(), "vira", "secret", "device-1");
            await(() -> ThanosApi2.getCallback() != null && ThanosApi2.getCallback().isEnabled());

            Logger.d(LoggerTest.class, "opened %s", "book 7");
            Logger.e("Reader", new IOException("disk full"), "save failed");
            WebViewPerformanceHandler.INSTANCE.onNavigationRequest("https://h5.example/plan");
            // The completion time passed is the current time in milliseconds multiplied by 1000.
            WebViewPerformanceHandler.INSTANCE.onNavigationComplete(System.currentTimeMillis() * 1000, null, "\"[[],[],{}]\"");
            File logDir = new File(app.getFilesDir(), "thanos");
            // Waits until some .log file anywhere under the folder has content, showing the
            // records were written.
            await(() -> logBytes(logDir) > 0);

            // Lists the main subfolder; its first file is checked at the end to be gone after the
            // upload.
            File[] batch = new File(logDir, "main").listFiles();

            // Levels appear as numbers, 2 for Logger.d and 5 for Logger.e. The exception message
            // follows the text after a colon, and the %s format arguments are filled in.
            List<String> expected = List.of("ClientLog 2 com.liulishuo.logging.LoggerTest: opened book 7",
                    "ClientLog 5 Reader: save failed:disk full", "WebViewPagePerformance");
            // Each switch to the background uploads what has been written so far.
            long[] lastUpload = {0};
            // Calls endSession at most once every 500 ms until the server has received all three
            // expected records.
            await(() -> {
                if (ThanosApi.received().containsAll(expected)) {
                    return true;
                }
                if (System.currentTimeMillis() - lastUpload[0] > 500) {
                    lastUpload[0] = System.currentTimeMillis();
                    Logger.endSession();
                }
                return false;
            });

            assertTrue(ThanosApi.received().containsAll(expected));
            // The uploaded batch file is deleted after the upload.
            await(() -> !batch[0].exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Sums the lengths of .log files, descending into subfolders; a missing folder counts as 0.
     */
    private static long logBytes(File dir) {
        long total = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            total += f.isDirectory() ? logBytes(f) : f.getName().endsWith(".log") ? f.length() : 0;
        }
        return total;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to ten seconds, without idling any looper.
        for (long end = System.currentTimeMillis() + 10_000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }
}
