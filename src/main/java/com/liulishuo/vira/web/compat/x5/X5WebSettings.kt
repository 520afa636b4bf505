/*
 * Implements WebSettingsCompat by writing each call through to an X5 WebSettings instance. That
 * instance is nullable: when it is null, every setter does nothing and getUserAgentString returns
 * null. Almost every method is a direct property assignment. The exceptions are the plugin state,
 * which is translated between enums, and media gesture, which is gated on the API level.
 */
package com.liulishuo.vira.web.compat.x5

import android.os.Build
import com.liulishuo.vira.web.compat.PluginStateCompat
import com.liulishuo.vira.web.compat.WebSettingsCompat
import com.tencent.smtt.sdk.WebSettings

internal class X5WebSettings(private var webSettings: WebSettings?) : WebSettingsCompat {
    override fun setCacheMode(mode: Int) {
        webSettings?.cacheMode = mode
    }

    override fun setSupportZoom(support: Boolean) {
        webSettings?.setSupportZoom(support)
    }

    override fun setDomStorageEnabled(enabled: Boolean) {
        webSettings?.domStorageEnabled = enabled
    }

    override fun setUseWideViewPort(use: Boolean) {
        webSettings?.useWideViewPort = use
    }

    override fun setLoadWithOverviewMode(overview: Boolean) {
        webSettings?.loadWithOverviewMode = overview
    }

    override fun setBuiltInZoomControls(enabled: Boolean) {
        webSettings?.builtInZoomControls = enabled
    }

    override fun setPluginState(state: PluginStateCompat) {
        // The when is an expression over the compat enum, so it must cover every value; adding a
        // PluginStateCompat constant requires a matching branch here.
        webSettings?.pluginState = when(state) {
            PluginStateCompat.ON -> WebSettings.PluginState.ON
            PluginStateCompat.ON_DEMAND -> WebSettings.PluginState.ON_DEMAND
            PluginStateCompat.OFF -> WebSettings.PluginState.OFF
        }
    }

    override fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
        // Applied only on API 17 and above; on older devices the requested value is silently
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings?.mediaPlaybackRequiresUserGesture = require
        }
    }

    override fun setTextZoom(zoom: Int) {
        webSettings?.textZoom = zoom
    }

    override fun setUserAgentString(ua: String) {
        webSettings?.userAgentString = ua
    }

    /**
     * Returns null rather than an empty string when no settings object was supplied.
     */
    override fun getUserAgentString(): String? = webSettings?.userAgentString

    override fun setJavaScriptEnabled(enabled: Boolean) {
        webSettings?.setJavaScriptEnabled(enabled)
    }

    override fun setSavePassword(enabled: Boolean) {
        webSettings?.setSavePassword(enabled)
    }
}
