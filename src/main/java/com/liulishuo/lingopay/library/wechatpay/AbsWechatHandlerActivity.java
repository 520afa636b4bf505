/*
 * Base activity that hands each incoming intent to the WeChat API of the shared WechatPayHelper
 * and receives the SDK's callbacks. When a pay response arrives, its error code goes to
 * WechatPayHelper.handleResult, which reports to the stored callback, and then the activity
 * closes.
 */
package com.liulishuo.lingopay.library.wechatpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Hands incoming intents to the WeChat API; subclasses supply the app id.
 */
public abstract class AbsWechatHandlerActivity extends Activity implements IWXAPIEventHandler {

    public abstract String getWXAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatPayHelper.getInstance(this,getWXAppId()).getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent matching the intent that is handled next.
        setIntent(intent);
        WechatPayHelper.getInstance(this,getWXAppId()).getApi().handleIntent(intent, this);
    }

    //微信返回
    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored, and the activity stays open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayHelper.getInstance(this,getWXAppId()).handleResult(baseResp.errCode);
            finish();
        }
    }

    /**
     * Requests from WeChat need no handling here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }
}
