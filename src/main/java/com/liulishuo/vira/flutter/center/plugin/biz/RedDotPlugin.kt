/*
 * Answers two Flutter calls about the mine tab's red dot on "method.channel.mine". Both calls
 * share one string set stored in UserPreferences under "sp.vira.mine.notification.clicked".
 * "readRedDotDisplayState" passes a copy of that set to the mine plugin's getUserNotices and
 * replies on the main thread through RedDotSubscriber. "hideRedDotDisplay" adds a group code to
 * the set and posts a RedDotUpdateEvent for the MINE tab. Any other method name gets
 * notImplemented.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.model.common.UserShowNoticeModel
import com.liulishuo.model.event.RedDotUpdateEvent
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.observer.DefaultSubscriber
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class RedDotPlugin : MethodChannel.MethodCallHandler {

  companion object {
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "method.channel.mine")
      channel.setMethodCallHandler(RedDotPlugin())
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "readRedDotDisplayState" -> {
        val readNotices = UserPreferences.getInstance().getStringSet("sp.vira.mine.notification.clicked") ?: HashSet()
        // The read set is copied into a new HashSet, so the set handed to getUserNotices is
        // separate from the one read from preferences.
        val params = HashSet(readNotices)
        PluginRegistry2.getMinePlugin()
            .getUserNotices(params)
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(RedDotSubscriber(result))
      }
      "hideRedDotDisplay" -> {
        // A missing groupCode becomes an empty string, which skips the update but still replies
        // true below.
        val code = call.argument<String>("groupCode") ?: ""
        if (code.isNotEmpty()) {
          val readNotices = UserPreferences.getInstance().getStringSet("sp.vira.mine.notification.clicked") ?: HashSet()
          val param = HashSet(readNotices)
          // Only a code that is not already stored triggers a write and an event, so hiding the
          // same group twice does nothing the second time.
          if (!param.contains(code)) {
            param.add(code)
            UserPreferences.getInstance().putStringSet("sp.vira.mine.notification.clicked", param)
            HandlerRegistry.getDefaultChain().post(RedDotUpdateEvent(HomeTabType.MINE))
          }
        }
        result.success(true)
      }
      else -> result.notImplemented()
    }
  }

  /**
   * Replies to Flutter with the notice model's shouldShow flag. A null model or flag gives false.
   */
  class RedDotSubscriber(private val result: MethodChannel.Result) : DefaultSubscriber<UserShowNoticeModel>() {
    override fun onNext(value: UserShowNoticeModel?) {
      sendShouldShow(value)
    }

    override fun onError(e: Throwable?) {
      super.onError(e)
      // A failed request is reported as not shown.
      result.success(false)
    }

    /**
     * The value goes to DefaultSubscriber's onNext first, and the Flutter reply follows.
     */
    internal fun sendShouldShow(value: UserShowNoticeModel?) {
      super.onNext(value)
      result.success(value?.shouldShow ?: false)
    }
  }
}
