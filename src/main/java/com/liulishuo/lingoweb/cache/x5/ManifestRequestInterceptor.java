/*
 * Serves GET requests for the X5 web view from files cached on disk when the current manifest
 * lists the URL, and records for each URL whether the last attempt was served from cache.
 * interceptRequest looks the URL up in the manifest. getWebResourceResponse then reads a headers
 * file and a body file from a folder named after the manifest version, checking the body's MD5
 * when one is given. Returning null lets the web view load the URL normally.
 */
package com.liulishuo.lingoweb.cache.x5;

import android.text.TextUtils;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.Manifest;
import com.liulishuo.lingoweb.cache.ManifestManager;
import com.liulishuo.lingoweb.utils.Util;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;

public class ManifestRequestInterceptor implements RequestInterceptor {
  /**
   * Maps each URL to 1 for a cache hit and 0 for a miss; a later request for the same URL
   * overwrites the earlier entry.
   */
  private Map<String, Integer> hitTable = new ConcurrentHashMap<>();

  @Override
  public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
    String url = request.getUrl().toString();
    LingoWebLogger.d("x5 try to interceptRequest " + url);
    Manifest manifest = ManifestManager.getInstance().get();
    String method = request.getMethod();
    // Only GET can be served from cache; other methods return null without touching the hit table.
    if ("GET".equals(method)) {
      try {
        if (manifest != null && manifest.contains(url)) {
          WebResourceResponse response =
              getWebResourceResponse(manifest.getResource(url), manifest.getVersion());
          if (response != null) {
            LingoWebLogger.d(String.format("load %s assets success", url));
            hitTable.put(request.getUrl().toString(), 1);
            return response;
          }
        }
      } catch (Throwable e) {
        // A thrown error still records a miss before it is rethrown.
        hitTable.put(request.getUrl().toString(), 0);
        throw e;
      }
      // Not served from the cache: record a miss.
      hitTable.put(request.getUrl().toString(), 0);
    }
    return null;
  }

  private WebResourceResponse getWebResourceResponse(Manifest.Resource resource, String version) {
    try {
      String name = resource.getName();
      File cacheDirVersion = new File(ManifestManager.getInstance().getCacheDir(), version);
      // Headers live in "<name>.0" and the body in "<name>.1"; for name "app.js" and version "12"
      // these are cacheDir/12/app.js.0 and cacheDir/12/app.js.1.
      File headerFile =
          new File(cacheDirVersion.getAbsolutePath(), String.format("%s.%s", name, "0"));
      Headers headers = getHeaders(headerFile);
      String contentType = headers.get("Content-Type");
      String mime = getMime(contentType);
      String charset = getCharset(contentType);
      // Without a Content-Type header there is no MIME type, so the cached body is not served.
      if (mime != null) {
        File file =
            new File(cacheDirVersion.getAbsolutePath(), String.format("%s.%s", name, "1"));
        if (!file.exists()) {
          return null;
        }
        String md5 = resource.getMd5();
        // An empty MD5 skips verification; otherwise a body whose hash differs is rejected and
        // null is returned.
        if (TextUtils.isEmpty(md5) || resource.getMd5().equals(Util.md5(file))) {
          WebResourceResponse response = new WebResourceResponse(mime, charset,
              new FileInputStream(file));
          Map<String, String> resHeaders = new HashMap<>();
          for (String key : headers.names()) {
            resHeaders.put(key, headers.get(key));
          }
          response.setResponseHeaders(resHeaders);
          return response;
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  public Map<String, Integer> getHitTable() {
    // Returns a copy, so callers cannot change the live table.
    return new HashMap<>(hitTable);
  }

  public void clearHitTable() {
    hitTable.clear();
  }

  private Headers getHeaders(File file) {
    Headers.Builder builder = new Headers.Builder();
    FileInputStream is = null;
    try {
      is = new FileInputStream(file);
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
      String line;
      // A missing headers file is caught below and yields empty headers, which ends in a miss
      // through the null MIME check.
      while ((line = bufferedReader.readLine()) != null) {
        builder.add(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return builder.build();
  }


  private String getMime(String contentType) {
    if (contentType == null) return null;
    String[] sp = contentType.split(";");
    // For "text/html; charset=utf-8" this gives "text/html".
    return sp[0];
  }

  private String getCharset(String contentType) {
    if (contentType == null) return null;
    String[] sp = contentType.split(";");
    if (sp.length <= 1) return null;
    String pair = sp[1];
    if (!pair.contains("=")) return null;
    // For the same example this gives "utf-8"; only the second segment is checked, and the text
    // after its first "=" is kept as is.
    return pair.substring(pair.indexOf("=") + 1);
  }
}
