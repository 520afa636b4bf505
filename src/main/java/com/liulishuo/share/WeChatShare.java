/*
 * Lazily created singleton that holds the WeChat app credentials and the SDK's IWXAPI handle. init
 * stores the credentials and registers the app. getWxApi returns null until init has been called
 * with a non-empty appId.
 */
package com.liulishuo.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {
    private static WeChatShare instance;

    private IWXAPI wxApi;
    private String appId = "";
    private String appSecret = "";
    private String appKey = "";
    private String appScheme = "";

    private WeChatShare() {
    }

    public static WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    public void init(Context context, String appId, String appSecret, String appKey,
                     String appScheme) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.appScheme = appScheme;
        registerWeChat(context);
    }

    /**
     * Still returns the handle when WeChat is not installed, after showing a toast; before any
     * registration it returns null.
     */
    public IWXAPI getWxApi(Context context) {
        if(wxApi != null) {
            if(!wxApi.isWXAppInstalled()){
                Toast.makeText(context, context.getString(ShareResources.ShareStrings.share_install_wechat_tips), Toast.LENGTH_SHORT).show();
            }
        }
        return wxApi;
    }

    private void registerWeChat(Context context) {
        // An empty appId skips registration and leaves any handle from an earlier init in place.
        if (!TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppScheme() {
        return appScheme;
    }
}
