/*
 * Runs the app's sign-in flows, with this object serving as the library's auth API and taking its
 * config from RussellLoginConfig. A texted-code sign-in needs two calls: requestSmsCode hands
 * onSent a RespondSMSWithoutCode, and verifySmsCode needs that object together with the typed
 * code. Code and WeChat successes both go through resolve and then handleLoginResult, which saves
 * the user and picks the next screen. Failures in these flows are shown by showLoginError, which
 * bumps the shared failure count.
 */
package com.liulishuo.vira.login.utils

import android.content.Context
import com.liulishuo.center.login.RussellLoginConfig
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.SingleProgressTransformer
import com.liulishuo.center.utils.russellExceptionMessage
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserModel
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.RespondSMSWithoutCode
import com.liulishuo.russell.VerificationCode
import com.liulishuo.russell.VerifyMobileWithoutCode
import com.liulishuo.russell.api.predef.PredefAuth
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showToast
import rx.Single

/**
 * The app's sign-ins on the sign-in library: texted codes, WeChat, and what follows a sign-in
 * (the user saved, then the next onboarding stage or home).
 */
object RussellLoginHelper : RxAuthApi, PredefAuth, AuthConfig by RussellLoginConfig {

    /**
     * The method only labels the failure line that showLoginError logs.
     */
    enum class LoginMethod { OneTapMethod, MobileMethod, WechatMethod }

    /**
     * Counts failures shown since the last reset. LoginPlugin.preInit and each completed sign-in
     * set it back to zero.
     */
    @Volatile
    private var failureCount = 0

    fun resetFailureCount() {
        failureCount = 0
    }

    fun requestSmsCode(activity: BaseActivity, mobile: String, onSent: (RespondSMSWithoutCode) -> Unit) {
        // The result is observed on the main thread, so onSent and the error toast both run there.
        activity.addDisposable(VerifyMobileWithoutCode.toSingle(VerifyMobileWithoutCode(mobile, appIdKind), activity)
            .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
            .compose(SingleProgressTransformer(activity))
            .subscribe(onSent) {
                MonitorManager.recordMobileThrowable(100010101, "Russell短信验证码发送失败", it)
                showLoginError(activity, it, LoginMethod.MobileMethod)
            })
    }

    /**
     * Resending repeats the full request, so each call hands onSent a new RespondSMSWithoutCode.
     */
    fun resendSmsCode(activity: BaseActivity, mobile: String, onSent: (RespondSMSWithoutCode) -> Unit) =
        requestSmsCode(activity, mobile, onSent)

    /**
     * A wrong code calls onFailed, so the screen can take the next one.
     */
    fun verifySmsCode(activity: BaseActivity, code: String, sms: RespondSMSWithoutCode, onFailed: () -> Unit) {
        // Pairs the earlier send result with the typed code. On success, the flow continues
        // through resolve as a mobile sign-in.
        activity.addDisposable(RespondSMSWithoutCode.toSingle(sms to VerificationCode(code), activity)
            .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
            .compose(SingleProgressTransformer(activity))
            .subscribe({ resolve(activity, it, LoginMethod.MobileMethod) }) {
                MonitorManager.recordMobileThrowable(100010103, "Russell短信验证码校验失败", it)
                showLoginError(activity, it, LoginMethod.MobileMethod)
                // Runs after the toast has been shown and the count has been bumped.
                onFailed()
            })
    }

    fun loginWithWechat(activity: BaseActivity) {
        // Both branches move to the UI thread first, so the toast and the following screens run
        // there whatever thread the callback arrives on.
        activity.loginWechat(false) { result ->
            when (result) {
                is Left -> activity.runOnUiThread {
                    MonitorManager.recordWechatThrowable(result.value)
                    showLoginError(activity, result.value, LoginMethod.WechatMethod)
                }
                is Right -> activity.runOnUiThread { resolve(activity, result.value, LoginMethod.WechatMethod) }
            }
        }
    }

    private fun resolve(activity: BaseActivity, result: MaybeAuthenticationResult, method: LoginMethod) {
        // On success, the user fetch is passed to handleLoginResult. A failure is shown tagged
        // with the caller's method.
        resolveRealName(result, activity, { handleLoginResult(it.fetchUserInfo(), activity) }, {
            showLoginError(activity, it, method)
        })
    }

    /**
     * Saves the signed-in user, then goes on to the next onboarding stage, or home when there is
     * none; a cancel only ends the attempt.
     */
    fun handleLoginResult(single: Single<UserModel>, activity: BaseActivity) {
        activity.addSubscription(single
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ user ->
                UserHelper.updateFromUserModel(user)
                // A completed sign-in clears the failure count.
                resetFailureCount()
                activity.addDisposable(PluginRegistry2.getIntroPlugin().getIntroStageSingle(activity)
                    .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                    .subscribe({ stage ->
                        PluginRegistry2.getIntroPlugin().showIntroStage(activity, stage)
                        activity.finish()
                    }, {
                        Logger.logException("RussellLoginHelper", it, "intro stage failed")
                        // When the stage lookup fails, home opens instead, and the sign-in screen
                        // still finishes.
                        PluginRegistry2.getAppPlugin().launchHomeActivity(activity)
                        activity.finish()
                    }))
            }, {
                if (it !is RealNameHelper.UserCancelException) {
                    // Every other error is tagged OneTapMethod here, even when the mobile or
                    // WeChat flow produced it.
                    showLoginError(activity, it, LoginMethod.OneTapMethod)
                }
            }))
    }

    fun showLoginError(context: Context, throwable: Throwable, method: LoginMethod) {
        // The count is incremented before logging, so the first failure logs a count of 1. The
        // toast uses the library's message when there is one, and otherwise the error text of the
        // REST error model.
        failureCount++
        Logger.logException("RussellLoginHelper", throwable, "$method failed $failureCount times")
        context.showToast(throwable.russellExceptionMessage(context) ?: RetrofitErrorHelper.toRestErrorModel(throwable).error)
    }
}

