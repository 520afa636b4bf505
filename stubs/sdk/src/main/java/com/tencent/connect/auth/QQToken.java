// Stand-in for the QQ open SDK (sign-in and share are vendor services no registry here serves).
package com.tencent.connect.auth;

/** The app's QQ credentials and, after a login, the user's token. */
public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
