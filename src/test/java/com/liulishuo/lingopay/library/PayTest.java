/*
 * Checks that paying through the Alipay helper with a signed order, inside a Robolectric activity,
 * ends in a single failure callback that carries the code "4000". The callback records each
 * outcome into a list, which the test polls while draining the main looper.
 */
package com.liulishuo.lingopay.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.liulishuo.lingopay.library.alipay.AliPayHelper;
import com.liulishuo.lingopay.library.alipay.AliPayInfoImpl;
import com.liulishuo.lingopay.library.callback.PayCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson builds the info from JSON with a signed_params key, so the test also goes through
        // AliPayInfoImpl's JSON field mapping.
        AliPayInfoImpl info = new Gson().fromJson("{\"signed_params\":\"order=1&sign=x\"}", AliPayInfoImpl.class);
        final List<String> outcome = new ArrayList<>();
        new AliPayHelper().pay(activity, info, new PayCallback<String>() {
            @Override public void onSuccess() { outcome.add("paid"); }
            @Override public void onFailure(String error) { outcome.add("failed " + error); }
            @Override public void cancel() { outcome.add("cancelled"); }
        });
        // The callback can come after pay returns. The loop sleeps and idles the main looper up to
        // 50 times (about one second) and stops at the first outcome.
        for (int i = 0; i < 50 && outcome.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing the list's string form also fails if more than one outcome was recorded by
        // this point.
        assertEquals("[failed 4000]", outcome.toString());
    }
}
