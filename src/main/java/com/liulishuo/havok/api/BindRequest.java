/*
 * Posts token, alias and tag as one JSON object to baseUrl + "/havok/bind" and returns at once.
 * The result arrives later through Callback, which repeats the three values so the caller knows
 * which bind answered. A network failure is logged and reports false; a response reports true only
 * for a 2xx status.
 */
package com.liulishuo.havok.api;

import com.liulishuo.havok.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a push token, with the alias and tag set for it, to this user at the app's server.
 */
public class BindRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String baseUrl;
    private final OkHttpClient client;

    public BindRequest(String baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    public void bind(final Callback callback, final String token, final String alias, final String tag) {
        JSONObject body = new JSONObject();
        try {
            // A null value leaves its key out of the body, because JSONObject.put with null
            // removes the mapping.
            body.put("token", token);
            body.put("alias", alias);
            body.put("tag", tag);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Request request = new Request.Builder().url(baseUrl + "/havok/bind")
                .post(RequestBody.create(JSON, body.toString())).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("BindRequest", "bind failed", e);
                // Both branches call back on OkHttp's dispatcher thread, not the main thread.
                callback.onBindResponse(false, token, alias, tag);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed first to free the connection;
                // only its status is used.
                response.close();
                callback.onBindResponse(response.isSuccessful(), token, alias, tag);
            }
        });
    }

    public interface Callback {
        void onBindResponse(boolean success, String token, String alias, String tag);
    }
}
