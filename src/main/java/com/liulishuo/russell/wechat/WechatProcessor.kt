package com.liulishuo.russell.wechat

import android.content.Context
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.AuthResponse2
import com.liulishuo.russell.BindOAuthCode
import com.liulishuo.russell.Descriptor
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.api.predef.BindWechatCallback
import com.liulishuo.russell.api.predef.PredefProvider
import com.liulishuo.russell.api.predef.WechatSource
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.sendChecked
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The WeChat authorisation scope and the state echoed back with its answer.
 */
data class WechatAuthParams(val scope: String, val state: String)

/**
 * Binds WeChat account appId to the signed-in account of token.
 */
data class WechatAuthRequest(val appId: String, val token: String, val isSignup: Boolean)

class WechatNotInstalledException : RuntimeException("WeChat is not installed")

class WechatApiNotSupportedException : RuntimeException("WeChat does not support this API")

/**
 * Asks the WeChat app to authorise binding: step1 gives the API and scope, step2 the account; the
 * code comes back to the app's WeChat entry activity, which hands it to the waiting request, and is
 * posted to the sign-in server to bind it.
 */
class WechatProcessor private constructor() :
    Endpoint<Pair<Pair<IWXAPI, WechatAuthParams>, WechatAuthRequest>, BindOAuthCode.Response>() {

    override val descriptor = object : Descriptor {
        override fun toString(): String = "WechatProcessor"
    }

    override operator fun AuthClient.invoke(
        input: Pair<Pair<IWXAPI, WechatAuthParams>, WechatAuthRequest>,
        android: Context,
        callback: (Either<Throwable, BindOAuthCode.Response>) -> Unit
    ): () -> Unit {
        val (api, params) = input.first
        val (appId, token, isSignup) = input.second
        val disposable = CompositeDisposable()
        WechatSource.askForCode(api, params.scope, params.state, callback) { code ->
            disposable.addOrDispose(sendChecked(BindOAuthCode.api, BindOAuthCode("WECHAT", code, appId, token, isSignup),
                BindOAuthCode.Response::class.java, android, BindOAuthCode.descriptor) { AuthResponse2(it) }
                .invoke(BindWechatCallback(appId, disposable, callback, this as PredefProvider, this, code, token, isSignup, android)))
        }
        return disposable
    }

    companion object {
        private val instance = WechatProcessor()

        @JvmStatic
        fun getInstance(): WechatProcessor = instance
    }
}
