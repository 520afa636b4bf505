/*
 * Attaches a handler to its own method channel that never replies to the calls it receives.
 */
package com.liulishuo.flutter.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class NetworkPlugin : MethodChannel.MethodCallHandler {

    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            MethodChannel(registrar.messenger(), "laix.flutter.channel.temp.nothing/network")
                .setMethodCallHandler(NetworkPlugin())
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Calls on this channel are left unanswered.
    }
}
