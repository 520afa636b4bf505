/*
 * Passes monitoring calls from Flutter on "laix.flutter.lib/thanos" to native error reporting and
 * logging. Every call must carry a map of arguments. recordError forwards a tag, a code and a
 * description to MonitorManager, and writeClientLog writes a tagged message to Logger. Any
 * exception is returned to Dart through result.error.
 */
package com.liulishuo.vira.flutter.center.plugin

import android.annotation.SuppressLint
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.logging.Logger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * 暴露给 Flutter 使用的监控工具
 */
class MonitorPlugin : MethodChannel.MethodCallHandler {

    @SuppressLint("DefaultLocale")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // The cast runs before the method is checked, so a call with null or non-map arguments
            // gets an error reply even if its method name is unknown.
            val argument = call.arguments as Map<*, *>
            when (call.method) {
                When.METHOD_RECORD_ERROR -> {
                    val className = argument["tag"] as String
                    // The Flutter standard codec delivers Dart integers that fit in 32 bits as Int
                    // and larger ones as Long, and a Long fails this cast.
                    val errorCode = argument["errorCode"] as Int
                    val errorDescription = argument["errorDescription"] as String

                    // The tag from Dart is passed in the class-name position.
                    MonitorManager.getMonitor().onEvent(className, errorCode, errorDescription)
                    result.success("done")

                }
                When.METHOD_WRITE_CLIENT_LOG -> {
                    val className = argument["tag"] as String
                    val logMessage = argument["message"] as String

                    // Client log messages are always written at error level.
                    Logger.e(className, logMessage)
                    result.success("done")
                }

                else -> {
                    result.notImplemented()
                }
            }

        } catch (e: Exception) {
            // The exception message becomes the error code, and the message and details are empty
            // strings.
            result.error("call native error-> ${e.message}", "", "")
        }

    }


    /**
     * 如果要在 Android 工程里加 case，请注意同步到 iOS ！！！
     */
    private object When {

        const val METHOD_RECORD_ERROR = "recordError"
        const val METHOD_WRITE_CLIENT_LOG = "writeClientLog"
    }

    companion object MonitorPluginRegistrar {
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "laix.flutter.lib/thanos")
            channel.setMethodCallHandler(MonitorPlugin())
        }
    }
}
