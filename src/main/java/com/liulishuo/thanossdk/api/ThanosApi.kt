/*
 * Declares the SDK's public calls as default methods that do no work: init has an empty body, and
 * every other method only writes a "called before init" error through ThanosSelfLog. An
 * implementation must override a method to give it real behaviour, so any call it leaves alone
 * just logs that error.
 */
package com.liulishuo.thanossdk.api

import android.content.Context
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import okhttp3.OkHttpClient
import okio.ByteString

interface ThanosApi {

  fun init(context: Context, appId: String, deviceId: String, appSecret: String, userId: Long?,
           okHttpBuilder: OkHttpClient.Builder, enabled: Boolean, logEnabled: Boolean, metricsEnabled: Boolean,
           networkMetricsEnabled: Boolean, errorEnabled: Boolean, webViewEnabled: Boolean) {
  }

  fun login(context: Context, userId: Long?) {
    warnNotInitialized()
  }

  /**
   * Callers that omit source position get line -1 and "unknown" for file and function. Kotlin
   * overrides cannot redeclare defaults, so overriding classes inherit these values.
   */
  fun logVerbose(tag: String?, message: String?,
                 line: Int = -1, fileName: String? = "unknown",
                 funcName: String? = "unknown") {
    warnNotInitialized()
  }

  fun logDebug(tag: String?, message: String?,
               line: Int = -1, fileName: String? = "unknown",
               funcName: String? = "unknown") {
    warnNotInitialized()
  }

  fun logInfo(tag: String?, message: String?,
              line: Int = -1, fileName: String? = "unknown",
              funcName: String? = "unknown") {
    warnNotInitialized()
  }

  fun logWarning(tag: String?, message: String?,
                 line: Int = -1, fileName: String? = "unknown",
                 funcName: String? = "unknown") {
    warnNotInitialized()
  }

  fun logError(tag: String?, message: String?,
               line: Int = -1, fileName: String? = "unknown",
               funcName: String? = "unknown") {
    warnNotInitialized()
  }

  fun reportError(domain: String, code: Int, errorDescription: String) {
    warnNotInitialized()
  }

  fun reportWebViewPerformance(protoBytes: ByteString) {
    warnNotInitialized()
  }

  fun onAppForeground() { warnNotInitialized() }
  fun onAppBackground() { warnNotInitialized() }
}

/**
 * All default methods share this single helper, so each of them logs under the same tag and with
 * the same text.
 */
private fun warnNotInitialized() {
  ThanosSelfLog.logError("ThanosApi") { "called before init" }
}
