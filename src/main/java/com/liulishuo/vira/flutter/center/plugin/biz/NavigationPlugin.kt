/*
 * Lets Flutter open a native page by scheme. registerWith attaches a NavigationPlugin to the
 * "method.channel.center" channel. For "navigateNativeByScheme", onMethodCall takes FlutterBoost's
 * current activity, asks SchemeDispatcher for a handler for the scheme and invokes that handler on
 * the activity. A non-null return from the handler is sent back as success, and every other
 * outcome becomes a NAVIGATION_FAILED error.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * 导航插件
 */
class NavigationPlugin : MethodChannel.MethodCallHandler {
  companion object {
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "method.channel.center")
      channel.setMethodCallHandler(NavigationPlugin())
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "navigateNativeByScheme" -> {
        val scheme = call.argument<String?>("scheme")

        val currentActivity = FlutterBoost.instance().currentActivity()

        // This check runs before dispatching, so a handler is only ever invoked with a
        // BaseActivity. A null current activity also fails here, because null is not a
        // BaseActivity.
        if (currentActivity !is BaseActivity) {
          Logger.logError("CenterPlugin", "Navigation failed, current activity is not a BaseActivity")
          result.error("NAVIGATION_FAILED", "current activity is not a BaseActivity", null)
          return
        }

        // A null scheme skips dispatch entirely and leaves the handler null.
        val handler = scheme?.let { SchemeDispatcher.dispatch(scheme) }
        val success = handler?.invoke(currentActivity)

        // A null value here covers three cases: the scheme was missing, dispatch found no handler,
        // or the handler itself returned null.
        if (success != null) {
          result.success(success)
          return
        }

        Logger.logError("CenterPlugin", "Navigation failed, current activity is not a BaseActivity")
        result.error("NAVIGATION_FAILED", "scheme is not handled", null)
      }
    }
  }
}
