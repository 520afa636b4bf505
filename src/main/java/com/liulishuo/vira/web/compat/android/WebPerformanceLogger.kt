package com.liulishuo.vira.web.compat.android

import com.liulishuo.thanos.webview.WebViewPerformanceHandler
import com.liulishuo.thanossdk.utils.ClockUtils

/**
 * Hands a page's performance timing, read by script once the page has finished, to the page
 * performance monitor.
 */
object WebPerformanceLogger {
    fun log(resultJson: String?, isX5: Boolean, appVersion: String?, appUrl: String?) {
        WebViewPerformanceHandler.onNavigationComplete(ClockUtils.NTP_INSTANCE.now, appUrl, resultJson)
    }
}
