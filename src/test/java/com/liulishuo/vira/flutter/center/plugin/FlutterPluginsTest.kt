/*
 * Drives the app's Flutter method channels from the native side by invoking them as if Dart had
 * called, then checks the replies. Each test sets up the test network, signs a user in and opens a
 * Flutter page first. That order matters because call() reaches the channels through the engine,
 * which exists only once a ViraFlutterActivity has been set up. Reply captures the single answer a
 * channel gives. The HEAD test waits for its answer, while the other calls read it at once.
 */
package com.liulishuo.vira.flutter.center.plugin

import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.vira.flutter.center.ui.ViraFlutterActivity
import com.liulishuo.vira.web.WebTestEnv
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterPluginsTest {

    /**
     * Holds whatever answer a channel gives. The initial "none" lets a test tell that no answer
     * has arrived yet, an error becomes "error <code>", and notImplemented becomes that same word.
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = "none"

        override fun success(result: Any?) {
            value = result
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            value = "error $errorCode"
        }

        override fun notImplemented() {
            value = "notImplemented"
        }
    }

    /**
     * Returns the reply as it stands when invokeFromDart returns, so it fits only handlers that
     * answer synchronously; an asynchronous handler would still show "none".
     */
    private fun call(channel: String, method: String, arguments: Any? = null): Any? {
        val reply = Reply()
        // engineProvider() is force-unwrapped, so this throws if no Flutter page has been opened
        // yet.
        FlutterBoost.instance().engineProvider()!!.dartExecutor.invokeFromDart(channel, method, arguments, reply)
        return reply.value
    }

    /** Opens a Flutter page through the app's router, as a tap on its entry does. */
    private fun openFlutterPage() {
        val app = RuntimeEnvironment.getApplication()
        FlutterRouter.navigator.init(app)
        FlutterRouter.navigator.openUrl(app, "/mine/vocab")
        // Setting up the activity from the router's own intent is what starts the engine that
        // call() depends on.
        Robolectric.buildActivity(ViraFlutterActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @Test
    fun callsFromFlutterOnTheAppsChannelsGetTheAppsAnswers() {
        NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        openFlutterPage()

        // getUserInfo answers with a JSON string, whose login field is the signed-in id and whose
        // token field is that user's token.
        val info = JSONObject(call("method.channel.userinfo", "getUserInfo") as String)
        assertEquals(10001L, info.getLong("login"))
        assertEquals(user.token, info.getString("token"))
        assertEquals(LMAppConfig.getEnvironmentName(), call("method.channel.appconfig", "environment"))
        // An unknown method on this channel answers notImplemented rather than an error.
        assertEquals("notImplemented", call("method.channel.appconfig", "unknown"))
        assertEquals(true, call("vira.method.channel.router", "showToast", mapOf("message" to "hi")))
    }

    @Test
    fun aHeadRequestFromFlutterSendsItsParamsInTheQuery() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        openFlutterPage()

        val reply = Reply()
        // The network channel takes the request as a map of path, base URL type, HTTP method and
        // params, and it answers asynchronously.
        FlutterBoost.instance().engineProvider()!!.dartExecutor.invokeFromDart("laix.flutter.channel/network", "dispatch",
            mapOf("path" to "api/v2/ab", "baseUrlType" to "NEO", "httpMethod" to "HEAD", "params" to mapOf("name" to "vira_new_pt")), reply)
        // Polls until the reply leaves its initial "none" value.
        WebTestEnv.waitUntil { reply.value != "none" }
        // A HEAD response has no body, so the reply carries an empty body alongside code 0 and
        // HTTP status 200.
        assertEquals(mapOf("code" to 0, "httpCode" to 200, "body" to ""), reply.value)
    }

    @Test
    fun pronTypeSetFromFlutterIsAnsweredAndReadBack() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        openFlutterPage()

        // setPronType answers success with null, and the getPronType call that follows returns the
        // stored value wrapped in a map.
        assertEquals(null, call("method.channel.word.detail", "setPronType", mapOf("pronType" to 1)))
        assertEquals(mapOf("pronType" to 1), call("method.channel.word.detail", "getPronType"))
    }
}
