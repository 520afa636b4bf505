/*
 * Stand-in for Stetho's OkHttp interceptor (not served here), which shows traffic in Chrome's
 * developer tools; with no developer tools to report to, requests go on unchanged.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
