/*
 * Connects the app's analytics tracker to the UMS agent. initUms configures the agent and
 * registers this object as a tracker listener. After that, tracked events are forwarded to
 * UmsEvents, and the foreground and background hooks report client wake-up and sleep.
 */
package com.liulishuo.center.component

import android.app.Application
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ums.UmsAgent
import com.liulishuo.ums.UmsEvents
import java.util.HashMap

object AnalyticsComponent : AnalyticsTracker.AnalyticsListener2 {
  fun initUms(
    application: Application,
    isDebug: Boolean,
    umsUrl: String,
    umsPwd: String,
    umsReportUrl: String,
    appId: String,
    appSecret: String?,
    channel: String,
    deviceId: String
  ) {
    // Any exception is caught and dropped here. If the agent's init throws, addListener is never
    // reached, so later tracker events are not forwarded to UMS.
    try {
      UmsAgent.getInstance().init(
          application,
          umsUrl,
          appId,
          umsPwd,
          appSecret,
          channel,
          deviceId,
          umsReportUrl
      )
      val umsAgent = UmsAgent.getInstance()
      umsAgent.isDebug = isDebug
      AnalyticsTracker.addListener(this)

      if (AppConfig.isGrayEnabled) {
        val mapParameter = HashMap<String, String>()
        mapParameter["version_code"] = AppConfig.versionCode.toString()
        UmsEvents.onAction("gray_application_init", mapParameter)
      }
    } catch (e: Exception) {
    }
  }

  override fun onTrackEvent(eventName: String?, params: Map<String, String>?) {
    // A null params map becomes an empty HashMap, and onAction always receives a new map built
    // from the caller's entries.
    UmsEvents.onAction(eventName, HashMap(params.orEmpty()))
  }

  override fun onTrackEventWithLabel(eventName: String?, label: String?, params: Map<String, String>?) {
    // Labeled events are sent to UMS as page views carrying the event name and label, with params
    // passed on as received.
    UmsEvents.onPageView(eventName, label, params)
  }

  fun onAppForeground() {
    UmsEvents.onClientWakeUp()
  }

  fun onAppBackground() {
    UmsEvents.onClientSleep()
  }
}
