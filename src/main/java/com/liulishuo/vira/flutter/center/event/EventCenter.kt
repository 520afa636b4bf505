/*
 * Provides an in-process event bus keyed by event name that also bridges to Flutter. Listeners are
 * stored per name under a generated id that removeListener needs. postEvent moves delivery onto
 * the main thread, where dispatchEvent calls native listeners and, once the engine-created
 * broadcast has arrived, sends the same event over the FlutterBoost channel. Events coming from
 * Flutter on that channel are re-posted, so they reach native listeners and are also sent back to
 * Flutter.
 */
package com.liulishuo.vira.flutter.center.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.annotation.UiThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ContextHolder
import java.util.concurrent.atomic.AtomicInteger

object EventCenter {
    // Set once the Flutter engine has been created; events are then also sent to Flutter
    private var forwardToFlutter = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listenersByEvent = HashMap<String, MutableList<InternalEventListener>>()
    /**
     * Ids start just above Int.MIN_VALUE: the first call returns "-2147483647" and the next
     * "-2147483646".
     */
    private val uniqueIdCounter = AtomicInteger(Int.MIN_VALUE)

    init {
        val broadcastReceiver = object : BroadcastReceiver() {
            // Only after this broadcast is the Flutter-side event listener attached.
            override fun onReceive(context: Context?, intent: Intent?) {
                forwardToFlutter = true
                FlutterBoost.instance().channel().addEventListener("__lls_communication_event__", FlutterMessageHandler)
            }
        }

        LocalBroadcastManager
                .getInstance(ContextHolder.getContext())
                .registerReceiver(broadcastReceiver,
                        IntentFilter().apply {
                            addAction("com.lls.vira.FLUTTER_ENGINE_CREATED")
                        })
    }

    private fun getUniqueId() = uniqueIdCounter.incrementAndGet().toString()

    /**
     * Each registration gets its own id and is kept in order, so the same lambda added twice is
     * called twice and must be removed twice.
     */
    fun addListener(eventName: String, eventListener: (eventName: String, params: Map<String, Any>?) -> Unit): String {
        val uniqueId = getUniqueId()
        listenersByEvent.getOrPut(eventName) { ArrayList() }.add(InternalEventListener(uniqueId, eventListener))
        return uniqueId
    }

    /**
     * Removes the first listener whose id matches. An unknown name or id changes nothing, and the
     * name's entry is dropped once its list is empty.
     */
    fun removeListener(eventName: String, uniqueId: String) {
        listenersByEvent[eventName]?.also {
            it.indexOfFirst { it.uniqueId == uniqueId }.takeIf { index -> index != -1 }?.also { index ->
                it.removeAt(index)
            }

            if (it.isEmpty()) {
                listenersByEvent.remove(eventName)
            }
        }
    }

    fun postEvent(eventName: String, map: Map<String, Any>? = null) {
        // On the main thread, delivery is synchronous. Calls from other threads are posted, so
        // listeners always run on the main looper, but after postEvent returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchEvent(eventName, map)
        } else {
            mainHandler.post { dispatchEvent(eventName, map) }
        }
    }

    @UiThread
    fun dispatchEvent(eventName: String, map: Map<String, Any>?) {
        Logger.logVerbose("EventCenter", "sendEventActual [$eventName] params: $map")

        listenersByEvent[eventName]?.also {
            if (it.isNotEmpty()) {
                it.forEach { it.onEvent(eventName, map) }
            }
        }

        if (forwardToFlutter) {
            FlutterBoost.instance().channel().sendEvent("__lls_communication_event__",
                    hashMapOf<Any, Any?>("name" to eventName, "params" to map))
        }
    }

    private data class InternalEventListener(val uniqueId: String, val onEvent: (eventName: String, params: Map<String, Any>?) -> Unit)

    private object FlutterMessageHandler : FlutterBoostPlugin.EventListener {
        override fun onEvent(s: String?, map: MutableMap<Any, Any>?) {
            try {
                // A null map or a non-String name throws and is only logged; params that are not a
                // map become null.
                val eventName = map?.get("name") as String
                val params = map?.get("params") as? Map<String, Any>
                postEvent(eventName, params)
            } catch (e: Exception) {
                Logger.logDebug("EventCenter", "error occurred when parse event data from flutter: $e")
            }
        }
    }
}
