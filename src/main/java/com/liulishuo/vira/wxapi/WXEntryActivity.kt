package com.liulishuo.vira.wxapi

import com.liulishuo.russell.api.predef.WechatSource
import com.liulishuo.share.wechat.WechatHandlerActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * Where WeChat answers the app: a sign-in's answer goes to the sign-in library, any other to the
 * share library's handler.
 */
class WXEntryActivity : WechatHandlerActivity() {
    override fun onResp(baseResp: BaseResp) {
        if (baseResp is SendAuth.Resp) {
            WechatSource.onAuthResponse(baseResp)
            finish()
        } else {
            super.onResp(baseResp)
        }
    }
}
