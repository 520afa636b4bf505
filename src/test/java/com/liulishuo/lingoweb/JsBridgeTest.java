/*
 * Drives JsBridge the way a page does. invoke takes a method name, a JSON argument and a callback
 * name, and finds the @WebMethod with that name. It converts the argument through the added Gson
 * factory and answers by evaluating "callback(error,result)" in the web view. The tests read that
 * answer back as the web view's last evaluated JavaScript. They cover a success, a JSONObject
 * passed through, an unknown name, a null callback and an argument that fails to convert.
 */
package com.liulishuo.lingoweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.liulishuo.lingoweb.gson.GsonConvertFactory;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Argument type for add; the JSON keys a and b fill its fields.
     */
    public static class Terms {
        int a;
        int b;
    }

    public static class PageBridge extends JsBridge {
        PageBridge(JsEvaluator jsEvaluator) {
            super(jsEvaluator);
            // The Gson factory turns the JSON argument into Terms and turns the returned map back
            // into JSON.
            addConvertFactory(new GsonConvertFactory());
        }

        @WebMethod("add")
        public Map<String, Integer> add(Terms terms) {
            return Collections.singletonMap("sum", terms.a + terms.b);
        }

        @WebMethod("echo")
        public JSONObject echo(JSONObject param) {
            return param;
        }
    }

    @Test
    public void aPageCallReachesTheWebMethodAndItsAnswerIsEvaluatedBackIntoThePage() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        TestWebView adapter = new TestWebView(webView);
        new LingoWeb(adapter, new PageBridge(adapter));

        // The page calls window.LingoWebBridge.invoke on the web view's JavaScript thread.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME);
        // invoke is called off the main thread, as a page would call it. join waits for that
        // thread, and idling the main looper then runs whatever the bridge queued there.
        Thread page = new Thread(() -> bridge.invoke("add", "{\"a\":2,\"b\":3}", "window.onSum"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();

        // The error slot is null, and the map comes out as {"sum":5} from 2 + 3.
        assertEquals("window.onSum(null,{\"sum\":5})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void jsonObjectParamsPassAsTheyAreAndUnknownMethodsAnswerNothing() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        TestWebView adapter = new TestWebView(webView);
        JsBridge bridge = new PageBridge(adapter);

        bridge.invoke("echo", "{\"url\":\"tel:10086\"}", "cb");
        assertEquals("cb(null,{\"url\":\"tel:10086\"})", shadowOf(webView).getLastEvaluatedJavascript());

        // Neither an unknown method nor a null callback evaluates anything, so the last script is
        // still the echo answer.
        bridge.invoke("missing", "{}", "cb2");
        bridge.invoke("echo", "{}", null);
        assertEquals("cb(null,{\"url\":\"tel:10086\"})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aWebMethodThatFailsAnswersThePageWithAnError() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridge bridge = new PageBridge(new TestWebView(webView));

        bridge.invoke("add", "{\"a\":\"two\",\"b\":3}", "cb");
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // "two" cannot fill an int field. The first slot therefore holds an error object with a
        // message, and the result slot is null.
        assertTrue(js, js != null && js.startsWith("cb({\"message\":") && js.endsWith(",null)"));
    }
}
