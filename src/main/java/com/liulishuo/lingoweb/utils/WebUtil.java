/*
 * Helpers for WebView pages. One applies a fixed set of WebSettings, and one checks a URL's host
 * against a list of allowed domains. The third adds query parameters to a URL while keeping its
 * other parts as they were.
 */
package com.liulishuo.lingoweb.utils;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * web 实用工具
 */
public class WebUtil {

    public static void setDefaultSetting(WebView webView) {
        // 获取设置
        WebSettings settings = webView.getSettings();

        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置是否支持缩放
        settings.setSupportZoom(true);

        // 启用本地内容存储支持
        settings.setDomStorageEnabled(true);

        // Together with setLoadWithOverviewMode below, this honours the page's viewport and zooms
        // out so the content fits the screen width.
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // JELLY_BEAN is API 16, so this branch runs on API 17 and up, where
        // setMediaPlaybackRequiresUserGesture exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 允许媒体无需用户手势即可播放
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // 固定文字缩放比例为 100%
        settings.setTextZoom(100);
    }

    /**
     * 是否是合法的 URL
     */
    public static boolean isSafeUrl(String target, List<String> safeDomainList) {
        if (target != null && target.length() > 0) {
            String linkHost;
            try {
                // Malformed syntax throws IllegalArgumentException, which returns false. Relative
                // or opaque URLs give a null host and also end in false.
                linkHost = URI.create(target).getHost();
            } catch (IllegalArgumentException e) {
                return false;
            }
            if (linkHost != null) {
                for (String domain : safeDomainList) {
                    if (linkHost.equals(domain)) {
                        return true;
                    }
                    // The leading dot makes "a.example.com" match the domain "example.com" while
                    // "badexample.com" does not. Both checks are exact and case-sensitive.
                    if (linkHost.endsWith(String.format(".%s", domain))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 追加 query 到 URL
     */
    public static String appendUrl(String url, Map<String, String> queryParams) {
        if (url == null) {
            return null;
        }
        Uri originUri = Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(originUri.getScheme());
        builder.encodedAuthority(originUri.getEncodedAuthority());
        builder.encodedPath(originUri.getEncodedPath());
        // Copying the encoded parts keeps the original escaping unchanged.
        builder.encodedQuery(originUri.getEncodedQuery());
        builder.encodedFragment(originUri.getEncodedFragment());
        for (String key : queryParams.keySet()) {
            String value = queryParams.get(key);
            builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }
}
