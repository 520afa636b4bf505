/*
 * Gives a client that is both an AuthClient and a PredefProvider ready-made login flows for Weibo,
 * QQ and Wechat, plus a Wechat binding flow. Each login extension builds a generic step API from
 * this client and wraps it in a process object. It starts that object's steps in order at once and
 * returns it so the caller can cancel. Binding first checks the Wechat configuration from
 * constants(), then runs the two Wechat processor steps.
 */
package com.liulishuo.russell.api.predef

import android.app.Activity
import android.content.Context
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.BindOAuthCode
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.generic.CancellableApi
import com.liulishuo.russell.api.generic.create
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.wechat.WechatAuthParams
import com.liulishuo.russell.wechat.WechatAuthRequest
import com.liulishuo.russell.wechat.WechatProcessor
import com.tencent.mm.opensdk.openapi.IWXAPI

interface PredefAuth : AuthClient, PredefProvider {

  fun Activity.loginWeibo(useWeb: Boolean = false, callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit): WeiboAuthProcess {
    val process = WeiboAuthProcess(weiboSource().create(this@PredefAuth, null, callback))
    // The first step gets the activity. The second step, carrying the web flag, is issued only
    // after it.
    process.authorize(this)
    process.authorizeWithContext(useWeb, this)
    return process
  }

  fun Activity.loginQQ(useApp: Boolean = false, useWeb: Boolean = false, callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit): QqAuthProcess {
    val process = QqAuthProcess(qqSource().create(this@PredefAuth, null, callback))
    process.authorize(this, useApp)
    process.authorizeWithContext(useWeb, this)
    return process
  }

  fun IWXAPI.login(useApp: Boolean, android: Context, callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit): WechatAuthProcess {
    val process = WechatAuthProcess(wechatProcessorInited.create(this@PredefAuth, callback))
    process.authorize(useApp, android)
    return process
  }

  fun Context.loginWechat(useApp: Boolean = false, callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit): WechatAuthProcess {
    val process = WechatAuthProcess(wechatSource().create(this@PredefAuth, callback))
    process.authorize(useApp, this)
    return process
  }

  fun IWXAPI.bindWechat(token: String, isSignup: Boolean, android: Context, callback: (Either<Throwable, BindOAuthCode.Response>) -> Unit): CancellableApi {
    // Both a throw from constants() and a null field become a Left. A broken configuration
    // therefore reaches the caller through the callback instead of escaping as an exception.
    val wechatParams: Either<Throwable, List<String>> = try {
      val wechat = constants().wechat
      // requireNotNull throws with the given message, so a null scope, for example, is reported as
      // "could not get wechat scope".
      Right(listOf(requireNotNull(wechat.appId) { "could not get wechat appId" },
                   requireNotNull(wechat.state) { "could not get wechat state" },
                   requireNotNull(wechat.scope) { "could not get wechat scope" }))
    } catch (e: Throwable) {
      Left(e)
    }
    // The destructuring reads the list by position, so this order must match the listOf order
    // above: appId, state, scope.
    val (appId, state, scope) = when (wechatParams) {
      is Left -> {
        // incomplete wechat configuration: report it and hand back a handle with nothing to cancel
        callback(Left(wechatParams.value))
        return CancellableApi.disposable { }
      }
      is Right -> wechatParams.value
    }

    // The caller's callback is handed to the processor, and the processor itself is returned as
    // the cancellation handle.
    val weixinApi = WechatProcessor.getInstance().create(this@PredefAuth, callback = callback)
    // The receiver IWXAPI is paired with scope and state for step1. The appId, token and signup
    // flag go to step2.
    weixinApi.step1(this to WechatAuthParams(scope, state), android)
    weixinApi.step2(WechatAuthRequest(appId, token, isSignup), android)
    return weixinApi
  }
}
