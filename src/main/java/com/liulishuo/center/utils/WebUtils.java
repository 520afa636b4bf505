/*
 * Decides whether web URLs are trusted and adds query parameters to them. isTrustedUrl and
 * isTinderUrl both rely on matchesHost, which accepts a host that equals a listed entry or ends
 * with a dot followed by that entry. appendCommonParams checks trust first. Only for trusted URLs
 * does it append account, device, app and channel values through UrlUtils.appendQuery. It then
 * always appends a display-style flag.
 */
package com.liulishuo.center.utils;

import com.liulishuo.logging.Logger;
import com.liulishuo.net.api.ApiClientFactory;
import com.liulishuo.net.config.LMConfig;
import com.liulishuo.net.prefs.SharedPrefs;
import com.liulishuo.net.user.UserHelper;
import com.liulishuo.sdk.runtime.AppInfo;
import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.sdk.helper.DeviceUtils;
import com.liulishuo.ui.utils.DarkModeUtil;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class WebUtils {
    /**
     * Captured once when the class loads; it is the host list that isTrustedUrl checks against.
     */
    public final static List<String> configWhiteList = LMConfig.WebPage.WebPageUrls.getWebPageList();
    public final static List<String> tinderHosts = Arrays.asList("static-pages.example", "frontend-pages.example");

    /**
     * Debug builds with the ignore-white-list preference set accept every URL, including null, and
     * so do staging builds. Otherwise only hosts matching configWhiteList pass.
     */
    public static boolean isTrustedUrl(String text) {
        if (AppInfo.isDebuggable()) {
            boolean ignore = SharedPrefs.getInstance().getBoolean("key.ignore.web.white.list");
            if (ignore) {
                return true;
            }
        }
        if (AppInfo.isStaging()) {
            return true;
        }
        return matchesHost(text, configWhiteList);
    }

    /**
     * Returns false for null or empty input and for URLs without a host, such as relative paths or
     * mailto links. It also returns false for strings that URI.create rejects, and those are
     * logged.
     */
    private static boolean matchesHost(String url, List<String> hosts) {
        if (url == null || url.length() <= 0) {
            return false;
        } else {
            try {
                URI uri = URI.create(url);
                String host = uri.getHost();
                if (host != null) {
                    for (String item : hosts) {
                        // With the entry static-pages.example, the host m.static-pages.example
                        // matches. The host xstatic-pages.example does not, because the suffix
                        // must start with a dot. The comparison is case-sensitive.
                        if (host.equals(item) || host.endsWith(String.format(".%s", new Object[]{item}))) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                Logger.logError("WebUtils",
                        "WebUtils url is URISyntaxException url=" + url);
                return false;
            }
        }
    }

    public static boolean isTinderUrl(String text) {
        return matchesHost(text, tinderHosts);
    }

    /**
     * Only the exact lowercase schemes http and https pass. Null, empty, unparseable or
     * scheme-less input returns false, and so does HTTP in capitals, because equals is
     * case-sensitive.
     */
    public static boolean isHttpUrl(String text) {
        boolean allow = false;
        if (text == null || text.length() <= 0) {
            return allow;
        } else {
            URI uri;
            try {
                uri = URI.create(text);
            } catch (IllegalArgumentException ex) {
                return allow;
            }
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                allow = true;
            }
            return allow;
        }
    }

    /**
     * All values are read up front, even when the URL turns out to be untrusted. They are inserted
     * with String.format, so a null token, for instance, yields token=null.
     */
    public static String appendCommonParams(String url) {
        long login = UserHelper.getLogin();
        String token = UserHelper.getToken();
        String deviceId = DeviceUtils.getDeviceId(ContextHolder.getContext());
        String appId = AppInfo.getAppId();
        String sDeviceId = DeviceUtils.getStableDeviceId(ContextHolder.getContext());
        String channel = AppInfo.getChannel(ContextHolder.getContext());
        String userId = UserHelper.Companion.getUserId();
        String version = DeviceUtils.getAppVersionName(ContextHolder.getContext());
        String content = url;

        if (WebUtils.isTrustedUrl(url)) {
            content = UrlUtils.appendQuery(content, String.format("token=%s", new Object[]{token}));
            content = UrlUtils.appendQuery(content, String.format("appId=%s", new Object[]{appId}));
            content = UrlUtils.appendQuery(content, String.format("deviceId=%s", new Object[]{deviceId}));
            content = UrlUtils.appendQuery(content, String.format("sDeviceId=%s", new Object[]{sDeviceId}));
            content = UrlUtils.appendQuery(content, String.format("login=%d", new Object[]{login}));
            content = UrlUtils.appendQuery(content, String.format("channel=%s", new Object[]{channel}));
            content = UrlUtils.appendQuery(content, String.format("appVersion=%s", new Object[]{StringUtil.formatVersion(version)}));
            content = UrlUtils.appendQuery(content, String.format("c10LibVersion=%d", new Object[]{ApiClientFactory.maxRetries()}));
            content = UrlUtils.appendQuery(content, String.format("userId=%s", new Object[]{userId}));
        }

        // Added to every URL, trusted or not: 2 when dark mode is active, otherwise 1.
        content = UrlUtils.appendQuery(content, String.format("userInterfaceStyle=%d", new Object[]{DarkModeUtil.isDarkModeActive() ? 2 : 1}));
        return content;
    }
}
