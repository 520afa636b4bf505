/*
 * Supplies what UmsOnlineManager needs: the application, cache directory, heartbeat payload and
 * config URL, plus handling of failed upload results.
 */
package com.liulishuo.ums;

import android.app.Application;

import com.liulishuo.ums.util.UploadResponse;

import org.json.JSONObject;

public interface UmsDataProvider {
    Application getApplication();

    String getCachePath();

    String handleResult(UploadResponse result);

    JSONObject buildPayload();

    String getConfigUrl();
}
