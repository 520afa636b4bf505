/*
 * Implements the sign-in plugin contract by routing its calls to UserHelper for local account
 * state, to LoginApi for server data, and to RussellLoginHelper and RealNameHelper for library
 * sign-in and identity checks. preInit clears the helper's failure count, and init starts
 * RealNameHelper. Logout clears local state first and then makes a server sign-out whose outcome
 * is ignored.
 */
package com.liulishuo.vira.login

import android.content.Context
import android.content.Intent
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.LoginPlugin
import com.liulishuo.model.common.UserModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.SignOut
import com.liulishuo.russell.api.predef.PredefProvider
import com.liulishuo.russell.api.predef.wechatApi
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.login.api.LoginApi
import com.liulishuo.vira.login.ui.LoginActivity
import com.liulishuo.vira.login.ui.LoginMethodChooseActivity
import com.liulishuo.vira.login.utils.RealNameHelper
import com.liulishuo.vira.login.utils.RussellLoginHelper
import rx.Observable
import rx.Single
import java.text.DateFormat
import java.util.Date

/**
 * The sign-in part: its screens, the signed-in user, WeChat binding and sign-out.
 */
class LoginPlugin : PluginBase(), LoginPlugin {

    override fun init() {
        RealNameHelper.initialize()
    }

    override fun preInit(context: Context) {
        // Restarts from zero the count that showLoginError increments and logs.
        RussellLoginHelper.resetFailureCount()
    }

    /**
     * Builds a new LoginApi service on each call, and every user it emits is written into
     * UserHelper before subscribers receive it.
     */
    override fun getUserObservable(): Observable<UserModel> =
        ApiClientFactory.createDefault().createService(LoginApi::class.java, ExecutionType.RxJava).userInfo
            .doOnNext { UserHelper.updateFromUserModel(it) }

    /**
     * Binds WeChat to the signed-in account; the callback gets the bound provider.
     */
    override fun requestLogin(context: Context, callback2: LoginPlugin.Callback2<String>): LoginPlugin.LoginRequest {
        // The helper becomes the receiver, so the library calls inside use its config and auth
        // members.
        with(RussellLoginHelper) {
            // A missing token is sent as an empty string. Left carries the error, and Right
            // carries the result, whose null provider falls back to "wechat".
            PredefProvider.getConstants().wechatApi(context).bindWechat(UserHelper.token ?: "", false, context) { result ->
                when (result) {
                    is Left -> callback2.onError(result.value)
                    is Right -> callback2.onSuccess(result.value.provider ?: "wechat")
                }
            }
        }
        // The returned request has no members, so the outcome reaches the caller only through
        // callback2.
        return object : LoginPlugin.LoginRequest {}
    }

    /**
     * Signed in, the real-name check runs; otherwise the sign-in methods open.
     */
    override fun startLogin(activity: BaseActivity) {
        if (UserHelper.isValid()) {
            RealNameHelper.checkCertification(activity)
        } else {
            activity.startActivity(Intent(activity, LoginMethodChooseActivity::class.java))
        }
    }

    override fun launchLogin(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    /**
     * Does nothing when context is not a BaseActivity.
     */
    override fun launchBindPhone(context: Context) {
        (context as? BaseActivity)?.let { RealNameHelper.launchBindPhone(it) }
    }

    /**
     * Reads only the first entry of the reply's logs array. timestampSec is in seconds and is
     * multiplied by 1000 for Date, so 90 becomes 90000 ms; it is then formatted in the default
     * date-time style and joined with the ip by a space. A missing or unparsable field is dropped,
     * and a missing array or entry yields an empty string.
     */
    override fun getLastSignLog(context: Context): Observable<String> =
        ApiClientFactory.createDefault().createService(LoginApi::class.java, ExecutionType.RxJava).signLogs
            .map { reply ->
                reply.getAsJsonArray("logs")?.firstOrNull()?.asJsonObject?.let { log ->
                    listOfNotNull(log.get("timestampSec")?.asString?.toLongOrNull()?.let { DateFormat.getDateTimeInstance().format(Date(it * 1000)) },
                        log.get("ip")?.asString).joinToString(" ")
                } ?: ""
            }

    override fun logout(context: Context) {
        // Both tokens are captured before the local logout, so the server sign-out below uses the
        // values held before that logout.
        val token = UserHelper.token
        val refreshToken = UserHelper.getRefreshToken()
        UserHelper.logout(false)
        // Without a token, only the local logout happens.
        if (token != null) {
            with(RussellLoginHelper) {
                // Both callbacks are empty, so a failed server sign-out goes unnoticed. A missing
                // refresh token is sent as an empty string.
                SignOut.toSingle(SignOut(appIdKind, token, refreshToken ?: ""), context).subscribe({}, {})
            }
        }
    }

    /**
     * Emits the current token, or fails with IllegalStateException when none is held.
     */
    override fun getLoginToken(context: Context): Single<String> =
        UserHelper.token?.let { Single.just(it) } ?: Single.error(IllegalStateException("not signed in"))

    override fun startRegister(activity: BaseActivity) {
        // Opens the same method-choice screen that startLogin opens for a signed-out user.
        activity.startActivity(Intent(activity, LoginMethodChooseActivity::class.java))
    }
}
