/*
 * Writes the auth cookie suite (device ids, app id, token) into the platform WebView cookie store
 * and, when enabled, into the com.tencent.smtt.sdk store, then flushes. Callers pass either ready
 * Set-Cookie strings, such as those collected by AbsAuthCookieJar, or an AuthSuite whose transform
 * builds them for the domain. The strings win when the list is non-empty. Before Lollipop, the
 * sync and remove methods first create the CookieSyncManager instance, which the later sync call
 * relies on.
 */
package com.liulishuo.lingoweb.cookie;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LingoWebAuthCookieHelper {
  /**
   * These are the cookie names written by AuthSuite.transform and recognised by
   * isAuthSuitCookieName.
   */
  private static final String KEY_DEVICE_ID = "__lls_deviceId";
  private static final String KEY_SDEVICE_ID = "__lls_sDeviceId";
  private static final String KEY_APP_ID = "__lls_appId";
  private static final String KEY_TOKEN = "__lls_token";
  /**
   * 写入认证相关的 cookie
   * @param domain app domain
   * @param setCookies set-cookie instructions
   * @param suite auth suite
   */
  @SuppressWarnings("deprecation")
  public static void syncSystemCookie(Context context,
      String domain, @Nullable List<String> setCookies, @Nullable AuthSuite suite) {
    // Before Lollipop, CookieSyncManager must exist before flushSystemCookie calls its
    // getInstance, so it is created here first.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      android.webkit.CookieSyncManager.createInstance(context);
    }
    // A null or empty list is replaced by the suite's four cookies; with both null, nothing is
    // written or flushed.
    if ((setCookies == null || setCookies.isEmpty()) && suite != null) {
      setCookies = suite.transform(domain);
    }
    if (setCookies != null) {
      for (String setCookie : setCookies) {
        android.webkit.CookieManager.getInstance().setCookie(domain, setCookie);
      }
      flushSystemCookie();
    }
  }

  @SuppressWarnings("deprecation")
  public static void syncX5Cookie(Context context,
      String domain, @Nullable List<String> setCookies, @Nullable AuthSuite suite,
      boolean enableX5Webview) {
    // When disabled, this returns before touching any com.tencent.smtt.sdk class.
    if (!enableX5Webview) return;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
    }
    if ((setCookies == null || setCookies.isEmpty()) && suite != null) {
      setCookies = suite.transform(domain);
    }
    if (setCookies != null) {
      for (String setCookie : setCookies) {
        com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(domain, setCookie);
      }
      flushX5Cookie();
    }
  }

  @SuppressWarnings("deprecation")
  public static void removeAllSystemCookie(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      android.webkit.CookieSyncManager.createInstance(context);
    }
    // This clears every cookie in the store, not only the auth names.
    android.webkit.CookieManager.getInstance().removeAllCookie();
  }

  @SuppressWarnings("deprecation")
  public static void removeAllX5Cookie(Context context, boolean enableX5Webview) {
    if (!enableX5Webview) return;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
    }
    com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
  }

  @SuppressLint("ObsoleteSdkInt")
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void acceptThirdCookie(WebView webView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
  }

  @SuppressLint("ObsoleteSdkInt")
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void acceptThirdCookie(com.tencent.smtt.sdk.WebView webView) {
    com.tencent.smtt.sdk.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
  }

  @SuppressWarnings("deprecation")
  private static void flushSystemCookie() {
    // Lollipop and later persist through CookieManager.flush; earlier versions use the deprecated
    // CookieSyncManager.sync.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      android.webkit.CookieManager.getInstance().flush();
    } else {
      android.webkit.CookieSyncManager.getInstance().sync();
    }
  }

  @SuppressWarnings("deprecation")
  private static void flushX5Cookie() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      com.tencent.smtt.sdk.CookieManager.getInstance().flush();
    } else {
      com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
    }
  }

  /**
   * The match is exact and case-sensitive against the four key names; AbsAuthCookieJar uses it to
   * filter response cookies.
   */
  public static boolean isAuthSuitCookieName(String cookieName) {
    return KEY_DEVICE_ID.equals(cookieName) || KEY_SDEVICE_ID.equals(cookieName) ||
        KEY_APP_ID.equals(cookieName) || KEY_TOKEN.equals(cookieName);
  }

  /**
   * Holds the values that transform turns into Set-Cookie strings; expiresAtSec is an absolute
   * time in epoch seconds, and token and expiresAtSec may be null.
   */
  public static class AuthSuite {
    @NonNull final String deviceId;
    @NonNull final String sDeviceId;
    @Nullable final String token;
    @NonNull final String appId;
    @Nullable final Long expiresAtSec;

    public AuthSuite(
        @NonNull String deviceId,
        @NonNull String sDeviceId,
        @Nullable String token,
        @NonNull String appId,
        @Nullable Long expiresAtSec) {
      this.deviceId = deviceId;
      this.sDeviceId = sDeviceId;
      this.token = token;
      this.appId = appId;
      this.expiresAtSec = expiresAtSec;
    }

    /**
     * 以 webkit 的方式构造成 set-cookie 指令
     * @param domain app domain url
     */
    private List<String> transform(String domain) {
      List<String> setCookies = new ArrayList<>();
      // Max-Age counts seconds from now. For example, expiresAtSec 1000 with the clock at 400 s
      // gives 600. A past expiry gives a negative value, which expires the cookie at once.
      // A null expiry leaves Max-Age out, so the cookies last for the session.
      String maxAge = expiresAtSec == null ? ""
          : "; Max-Age=" + (expiresAtSec - (System.currentTimeMillis() / 1000));
      // Each string has the form name=value; path=/; domain=D[; Max-Age=N]; secure; httponly, for
      // example __lls_appId=a1; path=/; domain=D; Max-Age=600; secure; httponly. The order is
      // fixed: device id, sDevice id, app id, token.
      setCookies.add(String.format("%s=%s; path=/; domain=%s%s; secure; httponly",
          KEY_DEVICE_ID, deviceId, domain, maxAge));
      setCookies.add(String.format("%s=%s; path=/; domain=%s%s; secure; httponly",
          KEY_SDEVICE_ID, sDeviceId, domain, maxAge));
      setCookies.add(String.format("%s=%s; path=/; domain=%s%s; secure; httponly",
          KEY_APP_ID, appId, domain, maxAge));
      // A null token still produces this cookie with an empty value, so __lls_token is always part
      // of the list.
      setCookies.add(String.format("%s=%s; path=/; domain=%s%s; secure; httponly",
          KEY_TOKEN, token == null ? "" : token, domain, maxAge));
      return setCookies;
    }
  }
}
