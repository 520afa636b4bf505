// Stand-in for the WeChat app (an app of its own, which can't be had here; its SDK, com.tencent.mm.opensdk,
// is the served one): the entry activity the SDK starts with an app's request. For a sign-in request
// (SendAuth.Req) it shows an Allow button: a tap answers with a code made from the requesting app and its
// WeChat app id, backing out answers with a cancel. The answer goes to the requesting app's
// .wxapi.WXEntryActivity through the SDK's own channel, as WeChat's does.
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button allow = new Button(this);
        allow.setText("Allow");
        allow.setOnClickListener(v -> answer(BaseResp.ErrCode.ERR_OK));
        setContentView(allow);
    }

    @Override
    public void onBackPressed() {
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    private void answer(int errCode) {
        Bundle request = getIntent().getExtras();
        finish();
        if (request == null || request.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req(request);
        String appPackage = request.getString("_mmessage_appPackage");
        String appId = Uri.parse(String.valueOf(request.getString("_mmessage_content"))).getQueryParameter("appid");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        resp.state = req.state;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            resp.code = "wx-" + Integer.toHexString((appId + ":" + appPackage).hashCode()) + "-" + System.nanoTime();
        }
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = answer;
        args.launchMode = 0;
        MMessageActV2.send(this, args);
    }
}
