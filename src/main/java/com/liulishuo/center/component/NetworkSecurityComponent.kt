/*
 * Sets up DNS resolution and certificate pinning at startup. It initializes LingoDnsResolver, then
 * installs the predefined pinning provider with a failure callback that reports to Thanos and
 * tracks the failing host. Only when the legacy SDK flag is true does it make a trust manager with
 * certificate fixes the default TLS context and apply the URL session fix.
 */
package com.liulishuo.center.component

import android.app.Application
import android.util.Log
import com.liulishuo.cert_pinner.LegacySdkFlag
import com.liulishuo.cert_pinner.PinnedHost
import com.liulishuo.cert_pinner.PredefProvider
import com.liulishuo.cert_pinner.ThanosReporter
import com.liulishuo.cert_pinner.createTrustManagerWithCertificateFixes
import com.liulishuo.cert_pinner.fixCertificateForURLSessionIfNecessary
import com.liulishuo.net.api.LingoDnsResolver
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.DeviceUtils
import java.util.HashMap
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

object NetworkSecurityComponent {
  fun init(application: Application) {
    LingoDnsResolver.init(application)
    // Each pinning failure is reported twice: once to ThanosReporter, and once as an analytics
    // event that carries only the host.
    PredefProvider.install(application.applicationContext, PinnedHost.getConfig()) { failure ->
      ThanosReporter.report(failure)
      val params = HashMap<String, String>()
      params["host"] = failure.host
      AnalyticsTracker.trackEvent("dummy.certificate.example", params)
    }
    initSslContext(application)
  }

  private fun initSslContext(application: Application) {
    // Comparing with == true makes a null flag value count as false.
    if (LegacySdkFlag.INSTANCE.get() == true) {
      try {
        val tm: X509TrustManager = createTrustManagerWithCertificateFixes(
            application, DeviceUtils.getDeviceId(
            application
        )
        )
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        // Null key managers and a null random source leave those to the defaults, so only the
        // trust manager is supplied.
        sslContext.init(null, arrayOf<TrustManager>(tm), null)
        // This sets the process-wide default, so later SSLContext.getDefault() callers use this
        // trust manager.
        SSLContext.setDefault(sslContext)
        Log.d("AppNetwork", "init cert success")
      } catch (e: Exception) {
        Log.e("AppNetwork", "error when set default ssl context: $e")
      }

      // This runs even when the SSLContext setup above threw, because it sits outside the try.
      val context = application
      val deviceId = DeviceUtils.getDeviceId(context)
      context.fixCertificateForURLSessionIfNecessary(deviceId)
    }
  }
}
