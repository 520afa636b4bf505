/*
 * Answers WebView GET requests from the local cache when the current manifest lists the URL. The
 * response is built from the resource's "<name>.0" header file and "<name>.1" body file in the
 * version directory, both written by the download job. Returning null lets the WebView load from
 * the network as usual. The outcome of every GET request is recorded per URL in a hit table that
 * callers can copy or clear.
 */
package com.liulishuo.lingoweb.cache;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.utils.Util;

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

/**
 * Manifest 请求拦截器
 */
public class ManifestRequestInterceptor implements RequestInterceptor {

    /**
     * Maps each URL to 1 when it was served from cache and 0 otherwise. A repeat request
     * overwrites the earlier value. A concurrent map lets interception and
     * getHitTable/clearHitTable run without locking.
     */
    private Map<String, Integer> hitTable = new ConcurrentHashMap<>();

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        LingoWebLogger.d("try to interceptRequest " + url);
        Manifest manifest = ManifestManager.getInstance().get();
        // Non-GET requests are neither served nor recorded.
        if ("GET".equals(request.getMethod())) {
            boolean hit = false;
            try {
                if (manifest != null && manifest.contains(url)) {
                    Manifest.Resource resource = manifest.getResource(url);
                    WebResourceResponse response = getWebResourceResponse(resource, manifest.getVersion());
                    if (response != null) {
                        LingoWebLogger.d(String.format("load %s assets success", url));
                        hit = true;
                        return response;
                    }
                }
            } finally {
                // Runs on every GET path, including the early return, so each request's last
                // outcome is recorded. hit becomes true only just before returning a response.
                hitTable.put(request.getUrl().toString(), hit ? 1 : 0);
            }
        }
        return null;
    }

    private static boolean isVersionDirName(String version) {
        return version != null && !".".equals(version) && !"..".equals(version)
                && new File(version).getName().equals(version);
    }

    /**
     * Refuses unsafe version names, then reads the header file. A missing header file yields empty
     * headers, no Content-Type and so a null result. The body must exist, and when the resource
     * has an md5 the body must match it. Otherwise the method returns null and the request goes to
     * the network.
     */
    private WebResourceResponse getWebResourceResponse(Manifest.Resource resource, String versionNumber) {
        if (!isVersionDirName(versionNumber)) {
            return null;
        }
        try {
            String name = resource.getName();
            File dir = new File(ManifestManager.getInstance().getCacheDir(), versionNumber);
            File headFile = new File(dir, String.format("%s.0", name));
            Headers headers = getHeaders(headFile);
            String contentType = headers.get("Content-Type");
            String mime = getMime(contentType);
            String charset = getCharset(contentType);
            if (mime != null) {
                File bodyFile = new File(dir, String.format("%s.1", name));
                if (bodyFile.exists() && (TextUtils.isEmpty(resource.getMd5()) || resource.getMd5().equals(Util.md5(bodyFile)))) {
                    // The open FileInputStream is handed to the WebView, which reads the body from
                    // it.
                    WebResourceResponse response = new WebResourceResponse(mime, charset, new FileInputStream(bodyFile));
                    Map<String, String> headerMap = new HashMap<>();
                    // Copies every stored header into the response, not just Content-Type.
                    for (String key : headers.names()) {
                        headerMap.put(key, headers.get(key));
                    }
                    response.setResponseHeaders(headerMap);
                    return response;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Map<String, Integer> getHitTable() {
        // Returns a snapshot, so later requests do not change the caller's map.
        return new HashMap<>(hitTable);
    }

    public void clearHitTable() {
        hitTable.clear();
    }

    /**
     * Each line is passed to Headers.Builder.add as a "name: value" header line, which is the
     * format Headers.toString writes in the download job. An IOException is logged and the headers
     * read so far are returned.
     */
    private Headers getHeaders(File headFile) {
        Headers.Builder builder = new Headers.Builder();
        FileInputStream headInput = null;
        try {
            headInput = new FileInputStream(headFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(headInput));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (headInput != null) {
                try {
                    headInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.build();
    }

    /**
     * Everything before the first ";", untrimmed. For example, "text/html; charset=utf-8" gives
     * "text/html".
     */
    private String getMime(String contentType) {
        if (contentType == null) {
            return null;
        }
        String[] contentTypeSplit = contentType.split(";");
        return contentTypeSplit[0];
    }

    /**
     * Takes the second ";"-separated part and returns the text after its first "=". For example,
     * "text/html; charset=utf-8" gives " charset=utf-8", then "utf-8". Later parameters are
     * ignored, and a part without "=" gives null.
     */
    private String getCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        String[] contentTypeSplit = contentType.split(";");
        if (contentTypeSplit.length <= 1) {
            return null;
        }
        String charsetStr = contentTypeSplit[1];
        if (!charsetStr.contains("=")) {
            return null;
        }
        return charsetStr.substring(charsetStr.indexOf("=") + 1);
    }
}
