package com.liulishuo.logging;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.liulishuo.stubserver.StubServer;
import com.liulishuo.stubserver.ThanosApi;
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
    public void logCallsAreBatchedAndUploadedToTheThanosServer() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("thanosConfig", Context.MODE_PRIVATE).edit()
                    .putString("host", server.baseUrl() + "thanos").commit();

            Logger.init(app, false, new OkHttpClient.Builder(), "vira", "secret", "device-1");
            await(() -> ThanosApi2.getCallback() != null && ThanosApi2.getCallback().isEnabled());

            Logger.d(LoggerTest.class, "opened %s", "book 7");
            Logger.e("Reader", new IOException("disk full"), "save failed");
            File logDir = new File(app.getFilesDir(), "thanos");
            await(() -> logBytes(logDir) > 0);

            File[] batch = new File(logDir, "main").listFiles();

            Logger.endSession();
            await(() -> ThanosApi.received().size() >= 2);

            List<String> received = ThanosApi.received();
            assertTrue(received.toString(), received.contains("ClientLog 2 com.liulishuo.logging.LoggerTest: opened book 7"));
            assertTrue(received.toString(), received.contains("ClientLog 5 Reader: save failed:disk full"));
            await(() -> !batch[0].exists());
        } finally {
            server.stop();
        }
    }

    private static long logBytes(File dir) {
        long total = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            total += f.isDirectory() ? logBytes(f) : f.getName().endsWith(".log") ? f.length() : 0;
        }
        return total;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }
}
