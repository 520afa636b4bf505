/*
 * Answers Flutter queries on "laix.flutter.method/SystemConfig" about screen metrics and AB test
 * groups. getAppInfo measures sizes in pixels, adds the notch height to the display height when
 * the hidden area matches it, converts the values to dp doubles and replies at once. getABGroup
 * subscribes to an Rx source, and ABGroupCallback replies later, mapping ABGroup.ERROR and stream
 * errors to a null group. Exceptions thrown during the call are logged and returned through
 * result.error.
 */
package com.liulishuo.vira.flutter.center.plugin

import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.observer.DefaultObserver
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.ui.utils.DisplayUtil
import com.liulishuo.ui.utils.NavigationBarUtil
import com.liulishuo.ui.utils.NotchHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlin.math.abs

/**
 * 为 Flutter 提供 Native 获取的系统信息或者复杂操作
 */
class SystemConfigPlugin : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                When.METHOD_GET_APP_INFO -> {
                    // This starts as the plain display height and is replaced below only when the
                    // leftover height equals the notch.
                    var displayHeight = DisplayUtil.getDisplayHeight()
                    Logger.e("SystemConfigFlutterPlugin", "display height = $displayHeight")
                    Logger.e("SystemConfigFlutterPlugin", "real height = ${DisplayUtil.getRealHeight()}")
                    // height outside the display area and the navigation bar
                    val diff = DisplayUtil.getRealHeight() - DisplayUtil.getDisplayHeight() - NavigationBarUtil.getNavigationBarHeight()
                    // Example: real height 2340, display height 2130 and navigation bar 130 give a
                    // diff of 80. With a notch of 80 the gap is below 1, so displayHeight becomes
                    // 2130 + 80 = 2210. With a notch of 0 it stays 2130.
                    if (abs(diff - (NotchHelper.getNotchHeight(FlutterBoost.instance().currentActivity()))) < 1) {
                        // status bar exists
                        displayHeight = DisplayUtil.getDisplayHeight() + NotchHelper.getNotchHeight(FlutterBoost.instance().currentActivity())
                    }

                    // Every size is sent in dp as a Double; bottomHeight is always 0.0, and
                    // userInterfaceStyle is 2 in dark mode and 1 otherwise.
                    val appInfo = mapOf(
                            "statusBarHeight" to UiUtils.pxToDp(NotchHelper.getNotchHeight(FlutterBoost.instance().currentActivity())).toDouble(),
                            "bottomHeight" to 0.toDouble(),
                            "displayWidth" to UiUtils.pxToDp(DisplayUtil.getDisplayWidth()).toDouble(),
                            "displayHeight" to UiUtils.pxToDp(displayHeight).toDouble(),
                            "userInterfaceStyle" to if (DarkModeUtil.isDarkModeOn) 2 else 1
                    )
                    Logger.e("SystemConfigFlutterPlugin", "final appInfo = $appInfo")
                    result.success(appInfo)

                }

                When.METHOD_GET_ABGROUP -> {
                    // abName defaults to an empty string and ignoreCache to false when Dart leaves
                    // them out.
                    val experimentName = call.argument<String>("abName") ?: ""
                    val ignoreCache = call.argument<Boolean>("ignoreCache") ?: false
                    // This branch returns without replying; ABGroupCallback sends the reply when
                    // the source emits or fails. ABGroup.ERROR is the value that the callback
                    // turns into a null group.
                    ABTestHelper.getGroupRxByName(experimentName, ABGroup.ERROR, ignoreCache)
                        .subscribe(ABGroupCallback(result))
                }

                else -> {
                    result.notImplemented()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("SystemConfigFlutterPlugin", "call native exception = ${e.message}")
            // The exception message is used as the error code.
            result.error("call native error-> ${e.message}", "", "")
        }

    }


    private object When {
        /**
         * 获取屏幕尺寸相关信息
         */
        const val METHOD_GET_APP_INFO = "getAppInfo"

        /**
         * 获取 ABTest group
         */
        const val METHOD_GET_ABGROUP = "getABGroup"
    }

    /**
     * Turns the Rx result into a single map reply of the form {"group": value}.
     */
    class ABGroupCallback(
        private val result: MethodChannel.Result
    ) : DefaultObserver<ABGroup>() {

        override fun onNext(t: ABGroup) {
            super.onNext(t)
            // ERROR is mapped to null, so Flutter sees no group instead of the ERROR value.
            val group = if (t == ABGroup.ERROR) null else t
            result.success(mapOf("group" to group?.value))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // A stream error also replies with success and a null group, the same reply that ERROR
            // gets.
            result.success(mapOf("group" to null))
        }
    }

    companion object SystemConfigPluginRegistrar {
        fun registerWith(registrar: PluginRegistry.Registrar) {

            val channel = MethodChannel(registrar.messenger(), "laix.flutter.method/SystemConfig")
            channel.setMethodCallHandler(SystemConfigPlugin())
        }
    }
}
