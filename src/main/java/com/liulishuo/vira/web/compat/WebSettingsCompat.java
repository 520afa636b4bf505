/*
 * A settings interface for a web view that does not depend on the view behind it. Callers set
 * JavaScript, DOM storage, zoom, caching, text scale, viewport, plugin state and user agent
 * through it. An instance comes from WebViewCompat.getSettings().
 */
package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public interface WebSettingsCompat {
    void setPluginState(PluginStateCompat pluginStateCompat);

    String getUserAgentString();

    void setBuiltInZoomControls(boolean enabled);

    void setCacheMode(int mode);

    void setDomStorageEnabled(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    void setLoadWithOverviewMode(boolean enabled);

    void setMediaPlaybackRequiresUserGesture(boolean required);

    void setSavePassword(boolean enabled);

    void setSupportZoom(boolean support);

    void setTextZoom(int textZoom);

    void setUseWideViewPort(boolean use);

    void setUserAgentString(String userAgent);
}
