/*
 * Filters OkHttp response cookies down to the auth-suite names and hands them to a subclass as
 * Set-Cookie strings. Only responses whose encoded path exactly matches one of the two auth
 * endpoints are considered. Loading sends no cookies, because it delegates to
 * CookieJar.NO_COOKIES.
 */
package com.liulishuo.lingoweb.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 默认实现了关于认证时写入中间人 cookie 的逻辑，可基于此类基础上需要非系统 webview 所需的 cookie
 * 注意复写这个 class 的方法时，调用 NO_COOKIE 相同方法保证 CookieJar 的功能无误
 */
public abstract class AbsAuthCookieJar implements CookieJar {
  private static final String[] FILTER_PATHS = new String[] {
      "/api/v2/initiate_auth", "/api/v2/respond_to_auth_challenge",
  };

  @Override
  public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    // The match is exact on the encoded path, so a trailing slash or an extra segment skips saving
    // entirely.
    if (isSetCookiePath(url.encodedPath())) {
      ArrayList<String> suitCookies = new ArrayList<>();
      for (Cookie cookie : cookies) {
        if (LingoWebAuthCookieHelper.isAuthSuitCookieName(cookie.name())) {
          suitCookies.add(cookie.toString());
        }
      }
      // The subclass is called even when no name matched, so it can receive an empty list;
      // syncSystemCookie then falls back to its AuthSuite.
      saveFromResponse(suitCookies);
    }
  }

  @Override
  public List<Cookie> loadForRequest(HttpUrl url) {
    return CookieJar.NO_COOKIES.loadForRequest(url);
  }

  /**
   * 继承这个接口写入非系统webview建立的认证相关的cookie
   * @param cookies 认证相关的cookies
   */
  public abstract void saveFromResponse(List<String> cookies);

  private boolean isSetCookiePath(String path) {
    for (String filterPath : FILTER_PATHS) {
      if (filterPath.equals(path)) {
        return true;
      }
    }
    return false;
  }
}
