/*
 * Blocking HTTP helpers built on HttpURLConnection. Each request is opened by open, which sets
 * 15-second connect and read timeouts and the agent's User-Agent. Each body is read whole by read
 * and decoded as UTF-8. fetchJson and post turn I/O and JSON failures into null or a status of -1.
 * send ignores the answer and only logs a failure.
 */
package com.liulishuo.ums.util;

import android.util.Log;

import com.liulishuo.ums.UmsAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UmsHttpClient {
    private static final String LOG_TAG = "UMS.HttpClient";
    /**
     * The two timeouts apply separately: up to 15 s to connect, and up to 15 s for each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Returns the JSON body of a GET, or null when the request or the parsing fails.
     */
    public static JSONObject fetchJson(String url) {
        try {
            HttpURLConnection connection = open(url);
            // The status is checked before any reading, because getInputStream throws for error
            // statuses.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new JSONObject(read(connection));
        } catch (IOException | JSONException e) {
            Log.d(LOG_TAG, "fetchJson failed " + e);
            return null;
        }
    }

    /**
     * Posts a JSON batch. The collector answers {"status":0} when it takes it; a failed request
     * gives status -1.
     */
    public static UploadResponse post(String url, String data) {
        try {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.close();
            // A non-200 HTTP code, such as 500, becomes the status itself, so the batch does not
            // count as taken.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new UploadResponse(connection.getResponseCode(), "http error");
            }
            JSONObject json = new JSONObject(read(connection));
            // optInt falls back to -1 when status is missing or is not a number, so a body without
            // it counts as not taken.
            return new UploadResponse(json.optInt("status", -1), json.optString("message"));
        } catch (IOException | JSONException e) {
            Log.d(LOG_TAG, "post failed " + e);
            // String.valueOf turns a null exception message into the text "null".
            return new UploadResponse(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Fire-and-forget GET, used to report an upload result.
     */
    public static void send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // Asking for the response code sends the request and waits for the answer; the body is
            // never read.
            connection.getResponseCode();
        } catch (IOException e) {
            Log.d(LOG_TAG, "send failed " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("User-Agent", UmsAgent.userAgent);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are in, keeps intact any multi-byte character that
            // straddles two 4 KB reads.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
