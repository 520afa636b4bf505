/*
 * Implements INetWork over OkHttp. Every operation builds a GET request, enqueues it
 * asynchronously, and reports the outcome through the given Callback on an OkHttp worker thread.
 * Each returns a small Call wrapper whose cancel aborts the request. download streams a response
 * body into a file, fetchConfig parses a JSON array of package descriptions into a PreFetchConfig,
 * and fetchPackage asks about one package and parses a type and url into PackageInfo. Non-2xx
 * replies, missing bodies and parse errors end in onError.
 */
package com.liulishuo.lingoweb.cache;

import android.text.TextUtils;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.PreFetchConfig.PreFetchPackage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkHttpNetwork implements INetWork {

    private final String configUrl;
    private final String packageUrl;

    private OkHttpClient okHttpClient;

    public OkHttpNetwork(String host, String packageName) {
        this(host, packageName, null);
    }

    public OkHttpNetwork(String host, String packageName, OkHttpClient.Builder builder) {
        // Both endpoints are built from host without adding a slash: host "h" and packageName
        // "a.b" give "h/config?appId=a.b" and "h/package".
        configUrl = String.format("%s/config?appId=%s", host, packageName);
        packageUrl = String.format("%s/package", host);

        // A caller-supplied builder keeps its interceptors, timeouts and other settings; otherwise
        // a default client is used.
        if (builder != null) {
            okHttpClient = builder.build();
        } else {
            okHttpClient = new OkHttpClient();
        }
    }

    @Override
    public Call download(String url, final File targetFile, final Callback<Long> callback) {

        // The url is used as given; Request.Builder throws for one it cannot parse, before
        // anything is enqueued.
        final okhttp3.Call call = okHttpClient.newCall(new Request.Builder().url(url).build());

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // The target's parent directories must exist before Okio opens a sink on
                        // the file.
                        targetFile.getParentFile().mkdirs();

                        BufferedSink bufferedSink = null;
                        try {
                            bufferedSink = Okio.buffer(Okio.sink(targetFile));
                            bufferedSink.writeAll(responseBody.source());
                            // Closing here flushes the buffered bytes, and clearing the reference
                            // stops the finally block from closing a second time. A failure during
                            // the write or flush reaches the catch and skips onSuccess.
                            bufferedSink.close();
                            bufferedSink = null;
                        } catch (IOException e) {
                            callback.onError(e);
                            return;
                        } finally {
                            if (bufferedSink != null) {
                                try {
                                    bufferedSink.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // Reports the Content-Length header of the network response rather than
                        // counting the bytes written. It stays -1 when the header is absent or
                        // unparsable, or when the response has no network part, as with one served
                        // from cache.
                        long contentLength = -1;
                        Response networkResponse = response.networkResponse();
                        if (networkResponse != null) {
                            try {
                                contentLength = Long.parseLong(networkResponse.header("Content-Length", "-1"));
                            } catch (Exception e) {
                                LingoWebLogger.e("getContent-Length from response error", e);
                            }
                        }

                        callback.onSuccess(contentLength);
                    } else {
                        callback.onError(new RuntimeException("download responseBody is null"));
                    }
                } else {
                    // Closing the unused body releases the connection back to OkHttp.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    callback.onError(new RuntimeException(String.format("download is not successful statusCode = %d", response.code())));
                }
            }
        });

        // A cancel while the request is running surfaces as an IOException, which reaches onError
        // through onFailure or the write catch.
        return new Call() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    @Override
    public Call fetchConfig(final Callback<PreFetchConfig> callback) {

        final okhttp3.Call call = okHttpClient.newCall(new Request.Builder().url(configUrl).build());

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // string() reads the whole body into memory and closes it.
                            String responseText = responseBody.string();

                            // The body must be a top-level JSON array. Any missing required key
                            // (pid, version, offlinePath) or wrong type throws and fails the whole
                            // config through the catch below, not just that entry.
                            JSONArray configArray = new JSONArray(responseText);

                            ArrayList<PreFetchPackage> packages = new ArrayList<>(configArray.length());

                            for (int i = 0; i < configArray.length(); i++) {

                                JSONObject itemObj = configArray.getJSONObject(i);

                                int id = itemObj.getInt("pid");
                                String version = itemObj.getString("version");
                                // md5 is optional and stays null when the key is absent.
                                String md5 = null;
                                if (itemObj.has("md5")) {
                                    md5 = itemObj.getString("md5");
                                }
                                JSONArray offlinePathArr = itemObj.getJSONArray("offlinePath");
                                String[] offlinePaths = new String[offlinePathArr.length()];

                                for (int j = 0; j < offlinePathArr.length(); j++) {
                                    offlinePaths[j] = offlinePathArr.getString(j);
                                }

                                // Entries with an empty version are dropped while the rest are
                                // kept; e.g. {"pid":3,"version":"","offlinePath":[]} contributes
                                // nothing.
                                if (!TextUtils.isEmpty(version)) {
                                    packages.add(new PreFetchPackage(id, version, md5, offlinePaths));
                                }
                            }

                            // onSuccess runs inside the try, so an exception thrown by the
                            // callback itself is also passed to onError.
                            callback.onSuccess(new PreFetchConfig(packages));
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    } else {
                        callback.onError(new RuntimeException("fetchConfig responseBody is null"));
                    }
                } else {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    callback.onError(new RuntimeException(String.format("fetchConfig is not successful statusCode = %d", response.code())));
                }
            }
        });

        return new Call() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    @Override
    public Call fetchPackage(int id, String currentVersion, final Callback<PackageInfo> callback) {

        // pid is always sent, but version only when a current version exists, so a first fetch for
        // pid 7 asks with just pid=7. addQueryParameter percent-encodes the values.
        HttpUrl.Builder builder = HttpUrl.parse(packageUrl).newBuilder();

        builder.addQueryParameter("pid", String.valueOf(id));

        if (currentVersion != null) {
            builder.addQueryParameter("version", currentVersion);
        }

        final okhttp3.Call call = okHttpClient.newCall(new Request.Builder().url(builder.build()).build());

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            String responseText = responseBody.string();

                            // Expects an object with an integer type and a string url; PackageInfo
                            // treats type 1 as a patch.
                            JSONObject responseObject = new JSONObject(responseText);

                            int type = responseObject.getInt("type");
                            String url = responseObject.getString("url");

                            callback.onSuccess(new PackageInfo(type, url));
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    } else {
                        callback.onError(new RuntimeException("fetchPackage responseBody is null"));
                    }
                } else {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    callback.onError(new RuntimeException(String.format("fetchPackage is not successful statusCode = %d", response.code())));
                }
            }
        });

        return new Call() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}
