/*
 * OkHttp interceptor that adds identity data to each outgoing request and then passes it down the
 * chain. App id and device id headers are always added, and Authorization and X-Login are added
 * when a token or positive login exists. The same identity values also go into query parameters,
 * but only when the request host differs from apiHost. The token and login are read from
 * UserHelper on every call, so changes apply to the next request without rebuilding the client.
 */
package com.liulishuo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.net.config.LMConfig;
import com.liulishuo.net.user.UserHelper;
import com.liulishuo.sdk.helper.DeviceUtils;
import com.liulishuo.sdk.runtime.AppInfo;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * Read once when the class loads, so later endpoint changes are not seen here.
     */
    static final String apiHost = LMConfig.ApiEndpoints.getJudtUrl();

    private Context context;

    public CommonParamsInterceptor(Context c) {
        this.context = c;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
        Headers.Builder headerBuilder = chain.request().headers().newBuilder();

        String token = UserHelper.getToken();

        // The host comparison ignores case. Requests to apiHost carry identity only in headers,
        // not in the URL.
        if (!chain.request().url().host().equalsIgnoreCase(apiHost)) {
            urlBuilder.addQueryParameter("appId", AppInfo.getAppId());
            urlBuilder.addQueryParameter("deviceId", DeviceUtils.getDeviceId(context));
            urlBuilder.addQueryParameter("sDeviceId", DeviceUtils.getStableDeviceId(context));
            urlBuilder.addQueryParameter("appVer", Integer.toString(ApiClientFactory.maxRetries()));

            if (!TextUtils.isEmpty(token)) {
                urlBuilder.addQueryParameter("token", token);
            }
        }

        if (!TextUtils.isEmpty(token)) {
            // removeAll runs first, so an Authorization header set by the caller is replaced
            // rather than duplicated.
            headerBuilder.removeAll("Authorization");
            headerBuilder.add("Authorization", "Bearer " + token);
        }

        // add appends, so a request that already has these headers ends up with a second value for
        // each.
        headerBuilder.add("X-App-Id", AppInfo.getAppId());
        headerBuilder.add("X-Device-Id", DeviceUtils.getDeviceId(context));
        headerBuilder.add("X-S-Device-Id", DeviceUtils.getStableDeviceId(context));
        long login = UserHelper.getLogin();
        // A zero or negative login means no X-Login header is sent.
        if (login > 0L) {
            headerBuilder.add("X-Login", Long.toString(login));
        }

        HttpUrl url = urlBuilder.build();
        Headers headers = headerBuilder.build();
        Request request = chain.request()
                .newBuilder()
                .headers(headers)
                .url(url)
                .build();

        return chain.proceed(request);
    }

}
