package com.liulishuo.lingoweb;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an entrance page while the web view starts, and hands its body over once, when the web
 * view asks for that url. A failed fetch gives null, and the web view loads the page itself.
 */
public class EntranceUrlInterceptor {
    private final String url;
    private FutureTask<InputStream> task;

    public EntranceUrlInterceptor(final String url, final String userAgent) {
        this.url = url;
        task = new FutureTask<>(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                Request.Builder request = new Request.Builder().url(url);
                if (userAgent != null) {
                    request.header("User-Agent", userAgent);
                }
                Response response = new OkHttpClient().newCall(request.build()).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    return null;
                }
                return new ByteArrayInputStream(response.body().bytes());
            }
        });
        new Thread(task, "EntranceUrlInterceptor").start();
    }

    public synchronized InputStream acquireInputStream(String url) {
        if (task == null || !this.url.equals(url)) {
            return null;
        }
        try {
            return task.get();
        } catch (Exception e) {
            LingoWebLogger.e("EntranceUrlInterceptor fetch " + url, e);
            return null;
        } finally {
            task = null;
        }
    }
}
