/*
 * Forwards analytics events from Flutter on "method.channel.report" to UmsEvents and
 * AnalyticsTracker. reportData copies its optional umsMap into a HashMap and passes it with the
 * key to UmsEvents.onAction. reportPageExposure passes pageName, category and umsMap to
 * AnalyticsTracker.trackEventWithLabel. The two branches treat a missing umsMap in different ways,
 * as noted below.
 */
package com.liulishuo.vira.flutter.center.plugin

import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ums.UmsEvents
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ReportPlugin : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == When.METHOD_REPORT_DATA) {
            try {
                val argument = call.arguments as Map<String, *>
                val key = argument["key"] as String
                // This empty map is the fallback: when umsMap is absent, the cast of null below
                // throws, the exception is swallowed, and the event is sent with no parameters.
                var umsMap = emptyMap<String, String>()
                try {
                    // The cast only checks that the value is a Map; the types of its keys and
                    // values are not checked here.
                    umsMap = argument["umsMap"] as Map<String, String>
                } catch (e: Exception) {
                }

                doUmsAction(key, umsMap)

                result.success("done")

            } catch (e: Exception) {
                // A missing or non-string key ends up here, and the failure is sent back as a
                // success string.
                result.success("call native error-> ${e.message}")
            }
        }
        else if (call.method == When.METHOD_REPORT_PAGE_EXPOSURE) {
            // These casts are outside any try block, so non-map arguments or a missing category or
            // pageName throw out of onMethodCall without a reply.
            val argument = call.arguments as Map<String, *>
            val category = argument["category"] as String
            val pageName = argument["pageName"] as String
            try {
                // Without a usable umsMap the exposure is not tracked at all, but the call still
                // replies "done".
                val umsMap = argument["umsMap"] as Map<String, String>
                AnalyticsTracker.trackEventWithLabel(pageName, category, umsMap);
            } catch (e: Exception) { }
            result.success("done")
        }
        else {
            result.notImplemented()
        }

    }

    private object When {
        const val METHOD_REPORT_DATA = "reportData"
        const val METHOD_REPORT_PAGE_EXPOSURE = "reportPageExposure"
    }

    /**
     * Copies the entries into a new HashMap; an empty input gives an empty map.
     */
    private fun doUmsAction(key: String, map: Map<String, String>) {

        val value = HashMap<String, String>()
        if (!map.isEmpty()) {
            for (entry in map.entries) {
                value[entry.key] = entry.value
            }
        }
        UmsEvents.onAction(key, value)
    }

    companion object ReportPluginRegistrar {

        fun registerWith(registrar: PluginRegistry.Registrar) {
            val reportChannel = MethodChannel(registrar.messenger(), "method.channel.report")
            reportChannel.setMethodCallHandler(ReportPlugin())
        }
    }
}
