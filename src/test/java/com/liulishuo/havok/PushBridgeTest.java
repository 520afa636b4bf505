/*
 * Checks the havok push bridge, with XiaomiBridge as the platform and a StubServer as the backend.
 * Registering leads to onTokenReceived, which sets an alias and a tag and sends a BindRequest. A
 * latch waits for the bind answer, and then the server's device list is read back to check the
 * token, alias and tag. Finally a pass-through broadcast is sent to the push receiver, and
 * onMessageReceived must get its payload exactly once.
 */
package com.liulishuo.havok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.liulishuo.havok.api.BindRequest;
import com.liulishuo.havok.xiaomi.XiaomiBridge;
import com.liulishuo.stubserver.StubServer;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {

    @Test
    public void registersBindsTokenAndDeliversMessages() throws Exception {
        // Port 0 lets the stub server pick a free port; baseUrl then carries that port.
        StubServer server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The bind callback counts this down whether or not the bind succeeded, and the await
        // below limits the wait to 10 s.
        CountDownLatch bound = new CountDownLatch(1);
        List<String> messages = new ArrayList<>();
        // PushManager is set up before getInstance is used anywhere below.
        PushManager.init(new PushManager.Builder().setPlatform(new XiaomiBridge()).build());
        PushManager.getInstance().registerCallback(app, new PushCallback() {
            @Override
            public void onTokenReceived(String token) {
                boolean alias = PushManager.getInstance().setAlias(app, "device-1");
                boolean tag = PushManager.getInstance().setTag(app, "42");
                new BindRequest(server.baseUrl() + "api/v1", new OkHttpClient()).bind(
                        (success, t, a, g) -> bound.countDown(), token, alias ? "device-1" : null, tag ? "42" : null);
            }

            @Override
            public void onMessageReceived(String pushMessage, Bundle extras) {
                messages.add(pushMessage);
            }

            @Override
            public void onNotificationReceived(int id, String messageId, String title, String message) {
            }

            @Override
            public void onNotificationOpened(String pushMessage) {
            }
        });

        PushManager.getInstance().register(app);
        // Idling lets the registration callbacks waiting on the main looper run, which is what
        // leads to onTokenReceived.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bound.await(10, TimeUnit.SECONDS));
        JSONArray devices = new JSONArray(new String(new URL(server.baseUrl() + "api/v1/havok/devices")
                .openStream().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject device = devices.getJSONObject(0);
        // The token the server stored must equal the registration id the push SDK holds for this
        // app.
        assertEquals(MiPushClient.getRegId(app), device.getString("token"));
        assertEquals("device-1", device.getString("alias"));
        assertEquals("42", device.getString("tag"));

        // The push service hands a pass-through message to the app's receiver.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_PASS_THROUGH)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("m1", 1, "New book", "{\"id\":7}", null, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        // The message content reaches the callback unchanged, here a small JSON string.
        assertEquals("{\"id\":7}", messages.get(0));
        server.stop();
    }
}
