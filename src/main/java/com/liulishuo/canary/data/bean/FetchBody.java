package com.liulishuo.canary.data.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app tells the canary server when it asks for a release: app, installed version and
 * device, plus any extra params.
 */
public class FetchBody {
    private final String appId;
    private final int versionCode;
    private final String versionName;
    private final String deviceModel;
    private final Map<String, String> params;

    public FetchBody(String appId, int versionCode, String versionName, String deviceModel, Map<String, String> params) {
        this.appId = appId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.deviceModel = deviceModel;
        this.params = params;
    }

    public Map<String, String> toQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("appId", appId);
        query.put("versionCode", String.valueOf(versionCode));
        query.put("versionName", versionName == null ? "" : versionName);
        query.put("deviceModel", deviceModel);
        return query;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
