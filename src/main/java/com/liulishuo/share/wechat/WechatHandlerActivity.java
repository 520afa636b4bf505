/*
 * Receives results that WeChat returns to the app and routes them by command type: share results
 * go to the share callback manager, login results go to a new login helper along with the returned
 * code, and mini program results go out as a local broadcast. The activity finishes after each
 * handled type so it does not stay on screen.
 */
package com.liulishuo.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.liulishuo.share.WeChatShare;
import com.liulishuo.share.util.ShareCallbackManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives the request from WeChat and handle the response.
 */
public class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI wxApi = WeChatShare.getInstance().getWxApi(getApplicationContext());

        // Without an API instance the intent is not handled, so nothing from it is dispatched to
        // onResp.
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent below return the new result rather than the
        // one that first created this activity.
        setIntent(intent);

        IWXAPI wxApi = WeChatShare.getInstance().getWxApi(getApplicationContext());

        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override public void onReq(BaseReq baseReq) {

    }

    /**
     * Each branch casts to the response subclass that matches its command type; a type that
     * matches none of the branches leaves the activity open.
     */
    @Override public void onResp(BaseResp baseResp) {
        // Share
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            ShareCallbackManager.sendCallback(getApplicationContext(), baseResp.errCode);
            finish();
        }
        // Login
        else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) baseResp).code;
            IWXAPI wxApi = WeChatShare.getInstance().getWxApi(getApplicationContext());
            WechatLoginHelper loginHelper = new WechatLoginHelper(wxApi);
            loginHelper.handleAuthResponse(baseResp.errCode, code);
            finish();
        } else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extraData = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            WechatMiniProgramLauncher.sendCallbackBroadcast(getApplicationContext(), extraData);
            finish();
        }
    }
}
