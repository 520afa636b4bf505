/*
 * Social sign-in sources: each runs a provider's own authorisation, then trades what it yields at
 * the sign-in server. thenExchange chains a provider step to an exchange endpoint under one
 * CompositeDisposable, which is also the cancel function returned. Weibo and QQ yield a token and
 * user id, traded through InitiateOAuthImplicit. WeChat's answer arrives later through the static
 * onAuthResponse, which runs the one handler askForCode left waiting; InitiateOAuthCode then
 * trades the code.
 */
package com.liulishuo.russell.api.predef

import android.app.Activity
import android.content.Context
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.AuthorizeCancelledException
import com.liulishuo.russell.Descriptor
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.InitiateOAuthCode
import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.qq.QqLogin
import com.liulishuo.russell.qq.QqLogin.QqLoginEvent
import com.liulishuo.russell.wechat.WechatApiNotSupportedException
import com.liulishuo.russell.wechat.WechatNotInstalledException
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Trades an authorisation the provider step gave for the user's tokens.
 */
private fun <A, T> AuthClient.thenExchange(
    provider: Endpoint<A, T>,
    input: A,
    android: Context,
    exchange: Endpoint<T, MaybeAuthenticationResult>,
    callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
): () -> Unit = CompositeDisposable().also { disposable ->
    disposable.addOrDispose(with(provider) {
        // A provider failure goes straight to callback without a tag; on success the exchange's
        // cancel function is added to the same disposable.
        invoke(input, android) { result ->
            when (result) {
                is Left -> callback(result)
                is Right -> disposable.addOrDispose(with(exchange) { invoke(result.value, android, callback) })
            }
        }
    })
}

/**
 * Weibo: SSO authorisation with the configured app key, then the token is traded.
 */
internal object WeiboSource : Endpoint<Pair<Activity, Boolean>, MaybeAuthenticationResult>() {
    override val descriptor = object : Descriptor {
        override fun toString(): String = "Weibo"
    }

    /**
     * Gives the token and uid from Weibo's SSO as an InitiateOAuthImplicit with provider "WEIBO".
     */
    private object Authorize : Endpoint<Activity, InitiateOAuthImplicit>() {
        override val descriptor = WeiboSource.descriptor

        override operator fun AuthClient.invoke(
            input: Activity,
            android: Context,
            callback: (Either<Throwable, InitiateOAuthImplicit>) -> Unit
        ): () -> Unit {
            val weibo = PredefProvider.getConstants().weibo
            // The SDK is installed with the configured key, redirect URL and scope on every call;
            // null values are passed as they are.
            WbSdk.install(input, AuthInfo(input, weibo.appKey, weibo.redirectUrl, weibo.scope))
            SsoHandler(input).authorize(object : WbAuthListener {
                override fun onSuccess(token: Oauth2AccessToken) =
                    callback(Right(InitiateOAuthImplicit("WEIBO", token.token, token.uid)))

                override fun cancel() = callback(Left(AuthorizeCancelledException("WEIBO")))

                override fun onFailure(errorMessage: WbConnectErrorMessage) =
                    callback(Left(IllegalStateException("Weibo ${errorMessage.errorCode}: ${errorMessage.errorMessage}")))
            })
            // The returned cancel does nothing; a user's cancel comes back through the listener's
            // cancel instead.
            return {}
        }
    }

    /**
     * Only the Activity is used; the Boolean half of the pair is not read.
     */
    override operator fun AuthClient.invoke(
        input: Pair<Activity, Boolean>,
        android: Context,
        callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
    ): () -> Unit = thenExchange(Authorize, input.first, android, InitiateOAuthImplicit, callback)
}

/**
 * QQ: QqLogin's authorisation, then the token is traded.
 */
internal object QqSource : Endpoint<Pair<QqLoginEvent, Boolean>, MaybeAuthenticationResult>() {
    override val descriptor = QqLogin.descriptor

    /**
     * As with Weibo, the Boolean is not read.
     */
    override operator fun AuthClient.invoke(
        input: Pair<QqLoginEvent, Boolean>,
        android: Context,
        callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
    ): () -> Unit = thenExchange(QqLogin, input.first, android, InitiateOAuthImplicit, callback)
}

/**
 * WeChat: asks the WeChat app for an authorisation code, which WeChat hands to the app's WeChat
 * entry activity; from there [onAuthResponse] trades it, or ends the attempt on a cancel.
 */
internal class WechatSource(private val api: IWXAPI?) : Endpoint<Boolean, MaybeAuthenticationResult>() {
    override val descriptor = object : Descriptor {
        override fun toString(): String = "Wechat"
    }

    override operator fun AuthClient.invoke(
        input: Boolean,
        android: Context,
        callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
    ): () -> Unit {
        val constants = PredefProvider.getConstants()
        val disposable = CompositeDisposable()
        // previous and pending hold the waiting handler before and after askForCode. If a new one
        // was set, cancel clears it only while it is still current, so cancelling this attempt
        // can't drop a newer attempt's handler. Example: with WeChat not installed nothing is set,
        // pending === previous, and cancel leaves waiting alone.
        val previous = waiting
        // Without an api from the constructor, one is created and registered for the configured
        // app id on each call.
        askForCode(api ?: constants.wechatApi(android), constants.wechat.scope, constants.wechat.state, callback) { code ->
            disposable.addOrDispose(with(InitiateOAuthCode) { invoke(InitiateOAuthCode("WECHAT", code, appIdKind), android, callback) })
        }
        val pending = waiting
        disposable.addOrDispose { if (pending !== previous && waiting === pending) waiting = null }
        return disposable
    }

    companion object {
        /** The sign-in or binding waiting for WeChat's answer. */
        @Volatile
        private var waiting: ((SendAuth.Resp) -> Unit)? = null

        /**
         * Asks WeChat for an authorisation code: its answer goes to onCode, or ends the request on
         * callback when WeChat is missing, too old, backed out of or failing.
         */
        internal fun <T> askForCode(api: IWXAPI, scope: String?, state: String?, callback: (Either<Throwable, T>) -> Unit, onCode: (String) -> Unit) {
            when {
                !api.isWXAppInstalled -> callback(Left(WechatNotInstalledException()))
                api.wxAppSupportAPI < Build.MIN_SDK_INT -> callback(Left(WechatApiNotSupportedException()))
                else -> {
                    // The handler is stored before sendReq, and it replaces any earlier waiting
                    // one, whose callback then never fires.
                    waiting = { resp ->
                        when (resp.errCode) {
                            // Only ERR_OK hands on resp.code; a user cancel becomes
                            // AuthorizeCancelledException, and any other code an
                            // IllegalStateException carrying WeChat's code and text.
                            BaseResp.ErrCode.ERR_OK -> onCode(resp.code)
                            BaseResp.ErrCode.ERR_USER_CANCEL -> callback(Left(AuthorizeCancelledException("WECHAT")))
                            else -> callback(Left(IllegalStateException("Wechat ${resp.errCode}: ${resp.errStr}")))
                        }
                    }
                    api.sendReq(SendAuth.Req().apply {
                        this.scope = scope
                        this.state = state
                    })
                }
            }
        }

        fun onAuthResponse(resp: SendAuth.Resp) {
            // The handler is cleared before it runs, so a second answer to the same request, or
            // any answer after cancel, finds nothing waiting and is dropped.
            waiting?.also { waiting = null }?.invoke(resp)
        }
    }
}
