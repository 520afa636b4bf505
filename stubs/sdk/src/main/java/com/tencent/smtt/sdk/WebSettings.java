package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web settings (not served): handed on to the system web view's settings.
 */
public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings settings;
    /**
     * The plugin state is kept only in this wrapper and starts at OFF.
     */
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public int getCacheMode() { return settings.getCacheMode(); }

    public void setCacheMode(int mode) { settings.setCacheMode(mode); }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }

    public boolean getDomStorageEnabled() { return settings.getDomStorageEnabled(); }

    public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }

    public boolean getUseWideViewPort() { return settings.getUseWideViewPort(); }

    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }

    public boolean getLoadWithOverviewMode() { return settings.getLoadWithOverviewMode(); }

    public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }

    public boolean getBuiltInZoomControls() { return settings.getBuiltInZoomControls(); }

    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    /** The system web view has no plugins: the state is kept and not handed on. */
    public PluginState getPluginState() { return pluginState; }

    public void setPluginState(PluginState state) { pluginState = state; }

    public boolean getMediaPlaybackRequiresUserGesture() { return settings.getMediaPlaybackRequiresUserGesture(); }

    public void setMediaPlaybackRequiresUserGesture(boolean require) { settings.setMediaPlaybackRequiresUserGesture(require); }

    public int getTextZoom() { return settings.getTextZoom(); }

    public void setTextZoom(int zoom) { settings.setTextZoom(zoom); }

    public String getUserAgentString() { return settings.getUserAgentString(); }

    public void setUserAgentString(String ua) { settings.setUserAgentString(ua); }

    public boolean getJavaScriptEnabled() { return settings.getJavaScriptEnabled(); }

    public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }

    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean save) { settings.setSavePassword(save); }
}
