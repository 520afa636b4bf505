/*
 * Forwards WebSettingsCompat calls to a platform WebSettings instance. Every method reaches it
 * through ?., so with a null WebSettings every setter does nothing and getUserAgentString returns
 * null.
 */
package com.liulishuo.vira.web.compat.android

import android.os.Build
import android.webkit.WebSettings
import com.liulishuo.vira.web.compat.PluginStateCompat
import com.liulishuo.vira.web.compat.WebSettingsCompat

class AndroidWebSettings(private var webSettings: WebSettings?) : WebSettingsCompat {

  override fun setPluginState(state: PluginStateCompat) {
    // Maps each compat plugin state to the platform enum value of the same name; as an expression
    // argument this when must cover every compat value, so adding one breaks compilation here
    // until it is mapped.
    webSettings?.setPluginState(when (state) {
      PluginStateCompat.ON -> WebSettings.PluginState.ON
      PluginStateCompat.ON_DEMAND -> WebSettings.PluginState.ON_DEMAND
      PluginStateCompat.OFF -> WebSettings.PluginState.OFF
    })
  }

  override fun setMediaPlaybackRequiresUserGesture(enabled: Boolean) {
    // Below the version check the call is skipped, so on older devices this setting keeps whatever
    // default the platform has.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webSettings?.mediaPlaybackRequiresUserGesture = enabled
    }
  }

  override fun setTextZoom(textZoom: Int) {
    webSettings?.textZoom = textZoom
  }

  override fun setUserAgentString(ua: String) {
    webSettings?.userAgentString = ua
  }

  override fun setJavaScriptEnabled(enabled: Boolean) {
    webSettings?.javaScriptEnabled = enabled
  }

  override fun setSavePassword(enabled: Boolean) {
    // The platform setter is deprecated; the annotation only silences that warning.
    @Suppress("DEPRECATION")
    webSettings?.savePassword = enabled
  }

  override fun getUserAgentString(): String? {
    return webSettings?.userAgentString
  }

  override fun setCacheMode(cacheMode: Int) {
    // The int goes through unchanged, so callers must pass one of the platform WebSettings
    // cache-mode constants.
    webSettings?.cacheMode = cacheMode
  }

  override fun setSupportZoom(enabled: Boolean) {
    webSettings?.setSupportZoom(enabled)
  }

  override fun setDomStorageEnabled(enabled: Boolean) {
    webSettings?.domStorageEnabled = enabled
  }

  override fun setUseWideViewPort(enabled: Boolean) {
    webSettings?.useWideViewPort = enabled
  }

  override fun setLoadWithOverviewMode(enabled: Boolean) {
    webSettings?.loadWithOverviewMode = enabled
  }

  override fun setBuiltInZoomControls(enabled: Boolean) {
    webSettings?.builtInZoomControls = enabled
  }

}
