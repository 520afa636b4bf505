/*
 * Runs the analytics agent against a local stub server and checks that queued events arrive on the
 * server in order. It also checks that a batch whose upload fails is kept as a file in the app's
 * files folder. The stub server records received events and can be told to fail a number of
 * requests. uploadedActions reads them back and keeps the action names only.
 */
package com.liulishuo.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.liulishuo.stubserver.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
        // A new server on a free port for each test, stopped after it, so no test sees another's
        // recorded events or failure count.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsQueuedEventsInBatchesAndKeepsThemWhenUploadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The collector host setting points at this machine until the config fetch sets it.
        new UmsConfigStore(app).setHost(server.baseUrl() + "ums/");
        // Both the config URL and the collector host point at the stub server, and the other
        // arguments are fixed test values.
        UmsAgent.getInstance().init(app, server.baseUrl() + "ums/config", "vira", "pwd", "u1", "test", "device-1", "");
        UmsEvents.onPageView("home", "main", new HashMap<>());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", "b1");
        UmsEvents.onAction("open_book", params);
        UmsEvents.onClientSleep();

        List<String> actions = new ArrayList<>();
        // Upload runs in the background, so this polls up to 200 times, 100 ms apart (about 20
        // seconds), until four actions arrive.
        for (int i = 0; i < 200 && actions.size() < 4; i++) {
            Thread.sleep(100);
            actions = uploadedActions();
        }
        // client_init comes from init itself, before the three events queued above.
        assertEquals(Arrays.asList("client_init", "page_view", "open_book", "client_sleep"), actions);
        assertTrue(request("GET", "ums/events").contains("\"book_id\":\"b1\""));

        // Tells the stub to reject the next upload once, so the batch holding close_book fails.
        request("POST", "ums/fail?times=1");
        UmsEvents.onAction("close_book", new HashMap<>());
        UmsEvents.onClientSleep();
        File archive = new File(app.getFilesDir(), "ums");
        // Waits until the server reports no failures left, meaning the failing upload was
        // attempted. The extra half second gives the agent time to store the rejected batch.
        for (int i = 0; i < 200 && !request("GET", "ums/fail").contains("\"remaining\":0"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        // Still four actions, because the close_book batch never reached the server. It sits
        // instead as the single file under files/ums.
        assertEquals(4, uploadedActions().size());
        assertEquals(1, archive.list().length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(archive.listFiles()[0].toPath()),
                StandardCharsets.UTF_8).contains("close_book"));
    }

    /**
     * The actions of the uploaded events, heartbeats left aside.
     */
    private List<String> uploadedActions() throws Exception {
        JSONArray events = new JSONArray(request("GET", "ums/events"));
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            // Only events whose type is the string "5" carry the payload action read here.
            if (events.getJSONObject(i).getString("event_type").equals("5")) {
                actions.add(events.getJSONObject(i).getJSONObject("payload").getString("action"));
            }
        }
        return actions;
    }

    private String request(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
