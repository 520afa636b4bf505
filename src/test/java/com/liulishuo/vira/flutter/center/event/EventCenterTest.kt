/*
 * Checks that EventCenter connects native listeners and Flutter in both directions. A native post
 * reaches the listeners registered under the event name. It is also sent to Flutter as one
 * "__lls_communication_event__" event whose args map holds "name" and "params". An event sent from
 * Flutter under that channel name reaches the native listener and is echoed back to Flutter.
 * Removing a listener with the token returned by addListener stops later delivery to it.
 */
package com.liulishuo.vira.flutter.center.event

import android.app.Activity
import android.os.Looper
import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.flutter.center.FlutterRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventCenterTest {

    @Test
    fun nativeAndFlutterEventsReachEachOtherOnceTheFirstActivityStartsTheEngine() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        val toFlutter = ArrayList<Map<Any, Any>>()
        // The Flutter-side listener is added before setup, so it records every event, and it
        // asserts that each one uses the shared channel name.
        FlutterBoost.instance().channel().addFlutterEventListener { name, args ->
            assertEquals("__lls_communication_event__", name)
            toFlutter.add(args)
        }
        // The app sets Flutter up; its first activity starts the engine.
        FlutterRouter.navigator.init(app)
        // Setting up any activity and then draining the main looper lets pending startup work run,
        // so the engine is up before any event is posted.
        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val received = ArrayList<Pair<String, Map<String, Any>?>>()
        val token = EventCenter.addListener("vira.event.vocab.changed") { name, params -> received.add(name to params) }
        EventCenter.postEvent("vira.event.vocab.changed", mapOf("count" to 2))
        // Nothing is idled between the post and this check, so native delivery happens within the
        // postEvent call itself.
        assertEquals(mapOf("count" to 2), received[0].second)
        assertEquals(mapOf("name" to "vira.event.vocab.changed", "params" to mapOf("count" to 2)), toFlutter[0])

        // An event from Flutter reaches the native listener, and is echoed back to Flutter.
        FlutterBoost.instance().channel().sendEventFromFlutter("__lls_communication_event__",
                hashMapOf("name" to "vira.event.vocab.changed", "params" to mapOf("count" to 3)))
        // The native listener receives the name and the inner params map taken from the Flutter
        // args, not the whole wrapper map.
        assertEquals("vira.event.vocab.changed" to mapOf("count" to 3), received[1])
        assertEquals(mapOf("name" to "vira.event.vocab.changed", "params" to mapOf("count" to 3)), toFlutter.last())

        // The count is taken after the earlier deliveries, so any growth from here on could only
        // come from the post made after removal.
        val count = received.size
        EventCenter.removeListener("vira.event.vocab.changed", token)
        EventCenter.postEvent("vira.event.vocab.changed")
        assertEquals(count, received.size)
    }
}
