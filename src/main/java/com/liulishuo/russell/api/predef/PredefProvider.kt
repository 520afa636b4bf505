package com.liulishuo.russell.api.predef

import android.app.Activity
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.qq.QqLogin.QqLoginEvent
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The social sign-ins the library offers, set up from the app's PredefConstants.
 */
interface PredefProvider {

    fun constants(): PredefConstants = getConstants()

    fun weiboSource(): Endpoint<Pair<Activity, Boolean>, MaybeAuthenticationResult> = WeiboSource

    fun qqSource(): Endpoint<Pair<QqLoginEvent, Boolean>, MaybeAuthenticationResult> = QqSource

    fun wechatSource(): Endpoint<Boolean, MaybeAuthenticationResult> = WechatSource(null)

    /** WeChat sign-in through this already registered API. */
    val IWXAPI.wechatProcessorInited: Endpoint<Boolean, MaybeAuthenticationResult>
        get() = WechatSource(this)

    companion object {
        @Volatile
        private var constants = PredefConstants()

        @JvmStatic
        fun getConstants(): PredefConstants = constants

        @JvmStatic
        fun setConstants(value: PredefConstants) {
            constants = value
        }
    }
}

/**
 * The app's ids at the social sign-in providers.
 */
class PredefConstants {
    class Wechat {
        var appId: String? = null
        var scope: String? = null
        var state: String? = null
    }

    class Qq {
        var appId: String? = null
    }

    class Weibo {
        var appKey: String? = null
        var redirectUrl: String? = null
        var scope: String? = null
    }

    val wechat = Wechat()
    val qq = Qq()
    val weibo = Weibo()
}

/**
 * Registers an IWXAPI for the configured WeChat app id.
 */
internal fun PredefConstants.wechatApi(activity: android.content.Context): IWXAPI =
    WXAPIFactory.createWXAPI(activity.applicationContext, wechat.appId, false).also { it.registerApp(wechat.appId) }

