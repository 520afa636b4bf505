/*
 * Request body for joining a gray release: the app, the release id and the device model, all fixed
 * at construction.
 */
package com.liulishuo.canary.data.bean;

public class JoinBody {
    private final String appId;
    private final long canaryId;
    private final String deviceModel;

    public JoinBody(String appId, long canaryId, String deviceModel) {
        this.appId = appId;
        this.canaryId = canaryId;
        this.deviceModel = deviceModel;
    }
}
