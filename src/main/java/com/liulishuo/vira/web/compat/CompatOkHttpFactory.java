package com.liulishuo.vira.web.compat;

import android.app.Activity;
import android.net.Uri;

import com.liulishuo.center.plugin.PluginRegistry2;
import com.liulishuo.center.plugin.impl.LinkPlugin;
import com.liulishuo.lingoweb.LingoWeb;
import com.liulishuo.net.api.LMApiManager;
import com.liulishuo.vira.web.compat.android.AndroidWebView;
import com.liulishuo.vira.web.compat.android.ViraWebView;
import com.liulishuo.vira.web.compat.x5.X5WebView;
import com.liulishuo.lingoweb.JsBridge;
import com.liulishuo.vira.web.utils.NavigationClient;
import com.liulishuo.vira.web.utils.ProgressAwareWebChromeClient;
import com.liulishuo.vira.web.utils.WebViewAdapter2;

import okhttp3.OkHttpClient;

/**
 * Picks the web engine for a page (X5 once its core is loaded and the page is not disabled for it,
 * else the system web view) and builds the view, clients and LingoWeb for it.
 */
public class CompatOkHttpFactory {

    public static boolean shouldUseX5(String url) {
        LinkPlugin plugin = PluginRegistry2.getWebPlugin();
        return url != null && plugin.isEnabled() && plugin.canHandle(Uri.parse(url));
    }

    /**
     * Whether the page's cookies go to the X5 cookie store.
     */
    public static boolean checkUrl(String url) {
        return shouldUseX5(url);
    }

    public static void initWebEngine(Activity activity, String url) {
        PluginRegistry2.getWebPlugin().initX5();
    }

    public static void prepareUrl(String url) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
    }

    public static WebViewCompat createWebView(Activity activity, String url) {
        if (shouldUseX5(url)) {
            return new X5WebView(activity);
        }
        return new AndroidWebView(new ViraWebView(activity, null));
    }

    public static LingoWeb createLingoWeb(Activity activity, JsBridge jsBridge, WebViewCompat webView) {
        return new LingoWeb(new WebViewAdapter2(webView), jsBridge);
    }

    public static NavigationClient createNavigationClient(String url, WebViewCompat webView, LingoWeb lingoWeb) {
        return new NavigationClient(url, webView, lingoWeb);
    }

    public static ProgressAwareWebChromeClient createChromeClient(String url, WebViewCompat webView) {
        return new ProgressAwareWebChromeClient(url, webView);
    }

    public static OkHttpClient.Builder createBuilder() {
        return LMApiManager.INSTANCE.getSimpleOKHttpClient().newBuilder();
    }
}
