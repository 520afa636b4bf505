package com.liulishuo.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.liulishuo.stubserver.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmsUploadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsQueuedEventsInBatchesAndKeepsThemWhenUploadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UmsAgent.getInstance().init(app, server.baseUrl() + "ums/config", "vira", "pwd", "u1", "test", "device-1", "");
        UmsEvents.onPageView("home", "main", new HashMap<>());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", "b1");
        UmsEvents.onAction("open_book", params);
        UmsEvents.onClientSleep();

        JSONArray events = new JSONArray();
        for (int i = 0; i < 100 && events.length() < 4; i++) {
            Thread.sleep(100);
            events = new JSONArray(request("GET", "ums/events"));
        }
        // client_init, page_view, open_book and client_sleep, in the order they were queued.
        assertEquals(4, events.length());
        assertEquals("page_view", events.getJSONObject(1).getJSONObject("payload").getString("action"));
        assertEquals("b1", events.getJSONObject(2).getJSONObject("payload").getString("book_id"));

        request("POST", "ums/fail?times=1");
        UmsEvents.onAction("close_book", new HashMap<>());
        UmsEvents.onClientSleep();
        File archive = new File(app.getFilesDir(), "ums");
        Thread.sleep(2000);
        assertEquals(4, new JSONArray(request("GET", "ums/events")).length());
        assertEquals(1, archive.list().length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(archive.listFiles()[0].toPath()),
                StandardCharsets.UTF_8).contains("close_book"));
    }

    private String request(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
