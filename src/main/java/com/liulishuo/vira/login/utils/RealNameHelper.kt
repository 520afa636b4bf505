/*
 * Sets up the real-name verification UI library and starts its certification and phone-binding
 * flows from a BaseActivity. initialize installs a wrapping error handler on NavigationActivity,
 * registers an analytics logger, and wraps the login prelude so that a successful authentication
 * fetches the user and returns it inside an Intent. The two public launchers pass the stored token
 * and callbacks to RealNameFlow, then show the result as a dialog or start it as an activity
 * through DummyFragment. Each launch first checks that the fragment manager is not destroyed.
 * Request codes 20236, 20237 and 20238 keep the certification, verify-mobile and bind-phone
 * results apart.
 */
package com.liulishuo.vira.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentManager

import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.center.login.RussellLoginConfig
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.utils.DummyFragment
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserModel
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.Cancellable
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.network.RussellException
import com.liulishuo.russell.ui.RussellEventLogger
import com.liulishuo.russell.ui.real_name.NavigationActivity
import com.liulishuo.russell.ui.real_name.RealNameFlow
import com.liulishuo.russell.ui.real_name.RussellTemporaryIDDialog
import com.liulishuo.russell.ui.real_name.buildVerifyIntent
import com.liulishuo.russell.ui.real_name.getAuthenticationResult
import com.liulishuo.russell.ui.wrapPrelude
import com.liulishuo.russell.unwrap
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.DefaultSubscriber

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.SingleSubscriber

object RealNameHelper {

    /**
     * CertificationOnSubscribe raises this when the verify screen returns another request code or
     * a result other than RESULT_OK. It also implements the library's Cancellable interface.
     */
    class UserCancelException : IllegalArgumentException(), Cancellable

    fun initialize() {
        NavigationActivity.setConfig(RussellLoginConfig.instance)
        // The previous handler is captured before it is replaced, so the new handler can delegate
        // to it. Reading NavigationActivity.errorHandler inside the lambda instead would call the
        // new handler again.
        val defaultErrorHandler = NavigationActivity.errorHandler
        NavigationActivity.errorHandler = { fragmentActivity, throwable ->
            Logger.logException("NavigationActivity", throwable, "NavigationActivity error")
            val cause = (throwable as? ProcessorException)?.unwrap() ?: throwable
            if (cause !is RussellException) {
                // A ProcessorException is unwrapped first, so a RussellException wrapped inside
                // one still takes the delayed branch below. Any other error is rethrown in
                // debuggable builds and only reported in release builds.
                if (AppInfo.isDebuggable()) {
                    throw throwable
                } else {
                    CrashReporter.reportCaughtException(throwable)
                }
            } else {
                // Russell errors are passed on to the default handler after a short delay
                Completable.timer(500, TimeUnit.MILLISECONDS, DefaultRxSchedulers.getMainThreadScheduler())
                    .subscribe({
                        // The original throwable is passed on, not the unwrapped cause.
                        defaultErrorHandler(fragmentActivity, throwable)
                    }, {
                        // If the timer itself fails, the original throwable is logged, not the
                        // timer's error.
                        Logger.logException("RealNameHelper", throwable, "error occurred when handling error in russell")
                    })
            }
        }
        RussellEventLogger.registry.setLogger(EventLogger())

        // The hook runs on the result produced by the existing prelude. It turns the user-info
        // fetch into a Single through Single.create, switches to the main thread so the error UI
        // runs there, and wraps the UserModel in an Intent.
        RussellLoginConfig.instance.prelude = wrapPrelude(
            delegateTo = RussellLoginConfig.instance.prelude,
            hook = { result ->
                val userInfo = result.fetchUserInfo()
                Single.create<UserModel> { emitter ->
                    userInfo.subscribe(emitter::onSuccess, emitter::onError)
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        // The error dialog is shown only when the hook's receiver is an Activity.
                        // The throwable is recorded either way. doOnError does not swallow the
                        // error, so it still reaches the caller.
                        if (this is Activity) {
                            RussellLoginHelper.showLoginError(this, it, RussellLoginHelper.LoginMethod.OneTapMethod)
                        }
                        MonitorManager.recordOneTapThrowable(it)
                    }
                    .map { Intent().putExtra(UserModel::class.java.canonicalName, it) }
            }
        )
    }

    /**
     * The activity serves as both the Context and the owner of the fragment manager used to show
     * results.
     */
    fun checkCertification(baseActivity: BaseActivity) {
        startCertificationCheck(baseActivity, baseActivity.supportFragmentManager)
    }

    private fun startCertificationCheck(context: Context?, fragmentManager: FragmentManager) {
        // A null context stops the flow after a debug log, and neither callback is ever called.
        context ?: run {
            Logger.logDebug("RealNameHelper", "null context process terminated")
            return
        }
        // This failure callback only logs, so the user gets no feedback from this helper.
        val doneEither: (Throwable) -> Unit = {
            Logger.logException("RealNameHelper", it, "error occurred when start bind phone process")
        }

        // A null value means the user is already verified. Left holds a temporary-ID dialog, which
        // is shown with request code 20236. Right holds an Intent, which is launched through
        // DummyFragment with the same code.
        val onEither: (Either<RussellTemporaryIDDialog, Intent>?) -> Unit = { either ->

            either?.run {
                when (this@run) {
                    is Left -> {
                        this@run.value.run {
                            // If the fragment manager is destroyed, the dialog is silently skipped
                            // with no log.
                            if (!fragmentManager.isDestroyed) {
                                requestCode = 20236
                                show(fragmentManager, "dialog")
                            }
                        }
                    }
                    is Right -> {
                        this@run.value.run {
                            if (!fragmentManager.isDestroyed) {
                                DummyFragment.getOrCreate(fragmentManager)
                                    .launchForResult(this@run, 20236) { requestCode, resultCode, data ->
                                        if (requestCode == 20236 && resultCode == Activity.RESULT_OK) {
                                            data?.getAuthenticationResult()?.updateUserInfoInBackground()
                                            Logger.logDebug("RealNameHelper", "verify success")
                                        }
                                    }
                            }
                        }
                    }
                }
            } ?: Logger.logDebug("RealNameHelper", "already verified real name")
        }

        RealNameFlow
            .certify(RussellLoginHelper)
            .invoke(
                context,
                UserHelper.token ?: "",
                doneEither,
                onEither)
    }

    fun launchBindPhone(baseActivity: BaseActivity) {
        startBindPhone(baseActivity, baseActivity.supportFragmentManager)
    }

    /**
     * Follows the same null-context and destroyed-manager rules as startCertificationCheck. The
     * flow callback here receives an Intent directly, which is launched with request code 20238.
     */
    private fun startBindPhone(context: Context?, fragmentManager: FragmentManager) {
        context ?: run {
            Logger.logDebug("RealNameHelper", "null context process terminated")
            return
        }
        val doneEither: (Throwable) -> Unit = {
            Logger.logException("RealNameHelper", it, "error occurred when start bind phone process")
        }
        RealNameFlow
            .bindPhone(RussellLoginHelper)
            .invoke(
                context,
                UserHelper.token ?: "",
                doneEither) {
                if (!fragmentManager.isDestroyed) {
                    DummyFragment.getOrCreate(fragmentManager)
                        .launchForResult(it, 20238) { requestCode, _, data ->
                            if (requestCode == 20238) {
                                try {
                                    data?.getAuthenticationResult()?.updateUserInfoInBackground()
                                } catch (ignored: Exception) {

                                }
                            }
                        }
                }
            }
    }

    /**
     * Forwards library events to AnalyticsTracker after turning every parameter value into a
     * String.
     */
    private class EventLogger : RussellEventLogger {

        override fun logEvent(category: String, name: String, params: Map<String, Any>) {
            val hashMap = HashMap<String, String>()
            hashMap["category"] = category
            // Parameters are copied after the category entry is set, so a parameter keyed
            // "category" overwrites it. For example, category "login" with params {"category": 1}
            // sends "1".
            for ((key, value) in params) {
                hashMap[key] = value.toString()
            }
            AnalyticsTracker.trackEvent(name, hashMap)
        }

        override fun logCategoryEvent(category: String, name: String, params: Map<String, Any>) {
            val hashMap = HashMap<String, String>()
            hashMap["category"] = category
            for ((key, value) in params) {
                hashMap[key] = value.toString()
            }
            // The category is sent both as the label and inside the parameter map.
            AnalyticsTracker.trackEventWithLabel(name, category, hashMap)
        }
    }

    /**
     * An rx1 Single source that opens the verify-mobile screen with operation "email" and emits
     * the UserModel fetched after a successful verification.
     */
    private class CertificationOnSubscribe(
        private val context: Context,
        private val fragmentManager: FragmentManager,
        private val verifyMobile: MaybeAuthenticationResult.VerifyMobile) : rx.Single.OnSubscribe<UserModel> {

        override fun call(subscriber: SingleSubscriber<in UserModel>) {
            // The destroyed check runs on the subscribing thread, before the launch is posted.
            if (fragmentManager.isDestroyed) {
                Logger.logDebug("RealNameHelper", "the fragmentmanagerimpl is destroyed")
                subscriber.onError(IllegalStateException("the fragmentmanagerimpl is destroyed"))
                return
            }
            // Posting to the main looper makes the DummyFragment launch run on the main thread,
            // whichever thread subscribed.
            Handler(Looper.getMainLooper()).post {
                DummyFragment
                    .getOrCreate(fragmentManager)
                    .launchForResult(
                        verifyMobile.buildVerifyIntent(context = context, operation = "email"), 20237) { requestCode, resultCode, data ->
                        if (requestCode != 20237 || resultCode != Activity.RESULT_OK) {
                            subscriber.onError(UserCancelException())
                        } else if (data?.getAuthenticationResult() == null) {
                            subscriber.onError(IllegalStateException("verify result holds no authentication result"))
                        } else {
                            data.getAuthenticationResult()?.fetchUserInfo()
                                ?.subscribe(object : DefaultSubscriber<UserModel>() {

                                    // DefaultSubscriber's own handling runs first, then the
                                    // UserModel is passed to the Single as its success value.
                                    override fun onNext(t: UserModel?) {
                                        super.onNext(t)
                                        subscriber.onSuccess(t)
                                    }

                                    // Fetch errors reach the Single's subscriber unchanged, after
                                    // DefaultSubscriber's handling.
                                    override fun onError(e: Throwable?) {
                                        super.onError(e)
                                        subscriber.onError(e)
                                    }
                                })
                        }
                    }
            }
        }
    }


}
