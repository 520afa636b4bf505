/*
 * Handles UI requests from Flutter on "vira.method.channel.router": toasts, native navigation,
 * dialogs and sharing. Each action targets FlutterBoost's current activity. When that activity is
 * null, toast, alert and share do nothing but still reply true. registerWith keeps the channel in
 * the companion, and the alert branch hands it to FlutterDialogHelper. In every branch an
 * exception becomes a success reply that starts with "call native error->".
 */
package com.liulishuo.vira.flutter.center.plugin

import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.ui.toast.ToastHelper
import com.liulishuo.vira.flutter.center.utils.FlutterDialogHelper
import com.liulishuo.vira.flutter.center.utils.ShareHelper
import com.liulishuo.vira.utils.Router
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class RouterPlugin : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            When.METHOD_SHOW_TOAST -> {
                try {
                    val text = call.argument<String>("message")
                    val activity = FlutterBoost.instance().currentActivity()
                    // text can be null and is passed on unchanged.
                    activity?.let { ToastHelper.showText(it, text) }
                    result.success(true)

                } catch (e: Exception) {
                    result.success("call native error-> ${e.message}")
                }
            }
            When.METHOD_NAVIGATE_NATIVE -> {
                try {
                    // Without a path nothing is opened, but the reply is still true.
                    val path = call.argument<String>("path")
                    path?.let {
                        val params = call.argument<Map<String, Any>>("params")
                        val activity = FlutterBoost.instance().currentActivity()
                        // Unlike the other branches, this one passes the activity even when it is
                        // null, and params may also be null.
                        Router.navigate(activity, it, params)
                    }
                    result.success(true)

                } catch (e: Exception) {
                    result.success("call native error-> ${e.message}")
                }
            }

            When.METHOD_ALERT -> {
                try {
                    val activity = FlutterBoost.instance().currentActivity()
                    // The whole call and the stored routerChannel are passed on; the channel is
                    // null if registerWith has not run.
                    activity?.let { FlutterDialogHelper.showDialog(it, call, routerChannel) }
                    // The reply is sent as soon as showDialog returns.
                    result.success(true)

                } catch (e: Exception) {
                    result.success("call native error-> ${e.message}")
                }
            }

            When.METHOD_SHARE -> {
                try {
                    val activity = FlutterBoost.instance().currentActivity()
                    // ShareHelper takes its own arguments from the call.
                    activity?.let { ShareHelper.share(it, call) }
                    result.success(true)

                } catch (e: Exception) {
                    result.success("call native error-> ${e.message}")
                }
            }

            else -> {
                result.notImplemented()
            }
        }

    }

    private object When {
        const val METHOD_SHOW_TOAST = "showToast"
        const val METHOD_NAVIGATE_NATIVE = "navigateNative"
        const val METHOD_ALERT = "alert"
        const val METHOD_SHARE = "share"
    }

    companion object RouterPluginRegistrar {

        /**
         * Only registerWith sets this field, and all RouterPlugin instances share it.
         */
        private var routerChannel: MethodChannel? = null

        fun registerWith(registrar: PluginRegistry.Registrar) {

            val routerChannel = MethodChannel(registrar.messenger(), "vira.method.channel.router")

            routerChannel.setMethodCallHandler(RouterPlugin())

            this.routerChannel = routerChannel
        }


    }
}
