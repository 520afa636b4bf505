/*
 * Answers Flutter method-channel calls with native configuration values: the lowercased
 * environment name, a URL built from a key and string parameters, or an extra config value as an
 * integer. registerWith has to run before Dart can reach the handler, since it binds a new
 * instance to the channel. A failure inside any known method is returned through result.success as
 * an error string, not result.error, so Dart callers must check the returned text. Unknown methods
 * get notImplemented.
 */
package com.liulishuo.vira.flutter.center.plugin

import android.annotation.SuppressLint
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.config.LMConfig
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class AppConfigFlutterPlugin : MethodChannel.MethodCallHandler {

    companion object {
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "method.channel.appconfig")
            channel.setMethodCallHandler(AppConfigFlutterPlugin())
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "environment") {
            try {
                val env = LMAppConfig.getEnvironmentName().toLowerCase()
                result.success(env)
            } catch (e: Exception) {
                result.success("call native error-> ${e.message}")
            }
        } else if (call.method == "webUrl") {
            try {
                val key = call.argument<String>("key")
                val params = call.argument<Map<String, String>>("params")
                result.success(LMConfig.HostUrls.buildUrl(key, params))
            } catch (e: Exception) {
                result.success("call native error-> ${e.message}")
            }
        } else if (call.method == "extra") {
            try {
                val key = call.argument<String>("key")
                // The value is turned into a string, parsed as a double, then truncated, so "3"
                // and "3.7" both give 3. A missing or non-numeric value throws and comes back as
                // the error string.
                result.success("${LMConfig.HostUrls.getConfigValue(key)}".toDouble().toInt())
            } catch (e: Exception) {
                result.success("call native error-> ${e.message}")
            }
        } else {
            result.notImplemented()
        }
    }
}
