/*
 * Appends a fixed set of query parameters to the URL of every request that passes through an
 * OkHttp client, then forwards the rewritten request down the chain. Parameters are collected into
 * maps before the client is used and are read again on each interception.
 */
package com.liulishuo.share.wechat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor {

    private final Map<String, String> queryParams;
    private final Map<String, String> encodedQueryParams;

    public QueryParamInterceptor() {
        queryParams = new HashMap<>();
        encodedQueryParams = new HashMap<>();
    }

    /**
     * Adds entries as plain values that the URL builder percent-encodes; a key already present in
     * the map is overwritten by the later value.
     */
    public void addQueryParams(Map<String, String> map) {
        queryParams.putAll(map);
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl originalUrl = request.url();
        HttpUrl.Builder urlBuilder = originalUrl.newBuilder();

        if (!queryParams.isEmpty()) {
            for(Map.Entry<String, String> entry : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        if (!encodedQueryParams.isEmpty()) {
            for(Map.Entry<String, String> entry : encodedQueryParams.entrySet()) {
                urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        HttpUrl newUrl = urlBuilder.build();
        Request.Builder newRequest = request.newBuilder().url(newUrl);
        return chain.proceed(newRequest.build());
    }
}
