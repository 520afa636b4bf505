/*
 * Checks under Robolectric where the app's Flutter router sends a route. Opening a route from the
 * application starts ViraFlutterActivity, whose FlutterFragment carries the route and its params.
 * Writing a web-cover config to shared prefs then sends the one page it lists to WebViewActivity
 * while other pages still open in Flutter. A config with globalEnable false stops every page from
 * opening. The steps share one application and one prefs store, so each later check depends on the
 * config written just before it.
 */
package com.liulishuo.vira.flutter.center

import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.flutter.center.ui.FlutterFragment
import com.liulishuo.vira.flutter.center.ui.ViraFlutterActivity
import com.liulishuo.vira.web.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterRouterTest {

    @Test
    fun aRouteOpensInViraFlutterActivityUnlessTheFallbackConfigSendsItToH5OrBlocksIt() {
        val app = RuntimeEnvironment.getApplication()
        // The context holder is set and the navigator initialised before any route is opened;
        // every later openUrl call relies on both.
        ContextHolder.setContext(app)
        FlutterRouter.navigator.init(app)

        // openUrl returns false here even though a page does start, so the test judges the outcome
        // by the started intent rather than by the return value.
        assertFalse(FlutterRouter.navigator.openUrl(app, "/mine/vocab", mapOf("from" to "mine")))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ViraFlutterActivity::class.java.name, intent.component!!.className)
        // Builds the activity from the exact intent the router produced, so the fragment is
        // created from the same extras that carry the route and params.
        val activity = Robolectric.buildActivity(ViraFlutterActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content) as FlutterFragment
        assertEquals("/mine/vocab", fragment.getContainerUrl())
        assertEquals(mapOf("from" to "mine"), fragment.getContainerUrlParams())
        // The first activity started the engine.
        assertNotNull(FlutterBoost.instance().engineProvider())

        // A page with an H5 entry opens there instead; other pages still open in Flutter.
        SharedPrefs.getInstance().putString("sp.flutter.webCoverConfig", """{"globalEnable": true, "deviceBlackListAndroid": "",
            "bizs": [{"platform": "android", "containerName": "/mine/myCollect", "flutterUserWhiteList": "", "appVersions": "",
            "enable": true, "type": "h5", "channelPath": "https://m.example/collect"}]}""")
        // The single config entry names this page for the android platform with type h5. Because
        // the call is made from the activity, the web intent is recorded on that activity's shadow
        // and not on the application's, which the next two lines confirm.
        assertFalse(FlutterRouter.navigator.openUrl(activity, "/mine/myCollect"))
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
        // A page missing from the entries still takes the Flutter path; its route travels in the
        // containerName string extra.
        FlutterRouter.navigator.openUrl(app, "/mine/vocab")
        assertEquals("/mine/vocab", shadowOf(app).nextStartedActivity.getStringExtra("containerName"))

        // With the global switch off, nothing opens.
        SharedPrefs.getInstance().putString("sp.flutter.webCoverConfig", """{"globalEnable": false}""")
        // With globalEnable false, openUrl still returns false, and this time no activity is
        // queued at all.
        assertFalse(FlutterRouter.navigator.openUrl(app, "/mine/vocab"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
