/*
 * Sends WeChat pay requests and turns the response code into PayCallback calls. pay stores the
 * callback in a static field and sends a PayReq built from WechatPayInfoImpl. The SDK later
 * delivers the response to an AbsWechatHandlerActivity subclass, which calls handleResult on this
 * same singleton. handleResult fires at most one callback method and then clears the stored
 * callback, so each result is reported at most once.
 */
package com.liulishuo.lingopay.library.wechatpay;

import android.app.Activity;
import android.widget.Toast;

import com.liulishuo.lingopay.library.callback.PayCallback;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayHelper {

    private IWXAPI api;
    private static PayCallback sCallback;
    private static WechatPayHelper sInstance;

    private WechatPayHelper(Activity context, String appId) {
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        this.api.registerApp(appId);
    }

    /**
     * Only the app id from the first call is registered; arguments from later calls are ignored.
     */
    public static WechatPayHelper getInstance(Activity context, String appId) {
        if (sInstance == null) {
            synchronized (WechatPayHelper.class) {
                if (sInstance == null) {
                    sInstance = new WechatPayHelper(context, appId);
                }
            }
        }
        return sInstance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void pay(Activity context, WechatPayInfoImpl wechatPayInfo, PayCallback callback) {
        sCallback = callback;
        // Stops early when WeChat is not installed or its supported API level is below the pay
        // minimum: a toast is shown, onFailure receives a message string, and no request is sent.
        if (!(api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT)) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            if (sCallback != null) {
                sCallback.onFailure("please install wechat");
            }
            return;
        }
        PayReq payReq = new PayReq();
        // Every field is copied from the order info exactly as given; nothing is signed or checked
        // here.
        payReq.appId = wechatPayInfo.getAppid();
        payReq.partnerId = wechatPayInfo.getPartnerid();
        payReq.prepayId = wechatPayInfo.getPrepayid();
        payReq.packageValue = wechatPayInfo.getPackageValue();
        payReq.nonceStr = wechatPayInfo.getNoncestr();
        payReq.timeStamp = wechatPayInfo.getTimestamp();
        payReq.sign = wechatPayInfo.getSign();
        api.sendReq(payReq);
    }

    public void handleResult(int errCode) {
        if (sCallback == null) {
            return;
        }
        // Codes other than OK, user cancel and ERR_COMM call no callback method, but the callback
        // is still cleared below.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                sCallback.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sCallback.cancel();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                sCallback.onFailure(String.valueOf(errCode));
                break;
        }
        // Cleared after every result, so a repeated or late response finds no callback and returns
        // early.
        sCallback = null;
    }

}
