/*
 * Runs the login screen: it loops a startup video, preloads a one-tap phone login intent, and
 * launches that intent when the start button is tapped. loadOneTapLoginIntent holds the intent in
 * a volatile field, so the preload in initView and later taps can share it. The login activity
 * returns through onActivityResult, which wraps the returned user, or a cancellation error, in a
 * deferred Single for RussellLoginHelper.
 */
package com.liulishuo.vira.login.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import com.liulishuo.center.login.RussellLoginConfig
import com.liulishuo.center.update.ForceUpdateDialog
import com.liulishuo.center.utils.log
import com.liulishuo.center.utils.safeClick
import com.liulishuo.center.utils.subscribeWithLog
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserModel
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.ui.phone_auth.ali.aliOneTapLoginInit
import com.liulishuo.russell.ui.phone_auth.ali.aliOneTapLoginWithDelay
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.login.R
import com.liulishuo.vira.login.utils.RealNameHelper
import com.liulishuo.vira.login.utils.RussellLoginHelper
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_login.*
import java.io.IOException

/**
 * AuthConfig members are delegated to the RussellLoginConfig object rather than implemented here.
 */
class LoginActivity : BaseActivity(), RxAuthApi, AuthConfig by RussellLoginConfig {

    /**
     * Cleared on the first window focus gain, so the status bar is made transparent only once per
     * activity instance.
     */
    private var firstFocus = true

    override fun getLayoutId(): Int = R.layout.activity_login

    private companion object {
        private const val TAG = "LoginActivity"
        /**
         * onActivityResult uses this code to pick out the result of the one-tap login activity
         * started in goToOneTapLogin.
         */
        private const val LOGIN_REQUEST_CODE = 30236
    }

    // Cached one-tap login intent, reused on later attempts
    @Volatile
    private var oneTapLoginIntent: Intent? = null

    /**
     * Returns the cached intent at once when one is held; otherwise it chains the init Single into
     * the delayed one-tap login. doOnEvent stores the emitted intent on success and null on error,
     * so a failure clears the cache and the next call reruns the whole chain.
     */
    private fun loadOneTapLoginIntent(): Single<Intent> {
        val intent = oneTapLoginIntent
        if (intent != null) {
            return Single.just(intent)
        }
        val singleInit = aliOneTapLoginInit(this)
        return aliOneTapLoginWithDelay(singleInit, this).doOnEvent { t1, _ ->
            oneTapLoginIntent = t1
        }
    }

    private fun goToOneTapLogin() {
        // Observing on the main scheduler makes startActivityForResult and the logging in the
        // observer run on the main thread.
        loadOneTapLoginIntent()
                .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                .log("startingActivity")
                .subscribe(object : SingleModalObservable<Intent>(this) {
                    override fun onSuccess(t: Intent) {
                        super.onSuccess(t)
                        startActivityForResult(t, LOGIN_REQUEST_CODE)
                        Logger.log(TAG, "goToOneTapLogin success $t")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.log(TAG, "goToOneTapLogin failed $e")
                    }
                })
    }

    override fun initView() {
        window.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the content draw behind the status bar; onWindowFocusChanged later makes
                // the bar itself transparent.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        initUmsContext("login", "login")

        // The failure counter in RussellLoginHelper is reset every time this screen sets up its
        // views.
        RussellLoginHelper.resetFailureCount()

        iv_video_cover.setImageResource(R.drawable.vira_startup_video_first_frame)
        video_view.setImgCover(iv_video_cover)
        video_view.setLooping(true)
        // An IOException while loading the raw video is only printed, so the rest of initView
        // still runs.
        try {
            video_view.setRawData(R.raw.vira_startup_video)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Registering the click subscription with addDisposable ties it to the activity's
        // disposables.
        addDisposable(btn_start_reading.safeClick {
            goToOneTapLogin()
        })

        ForceUpdateDialog.checkForUpdate(this)

        // Preload the one-tap login intent
        this.loadOneTapLoginIntent()
            .subscribeWithLog(null, "LoginActivity")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && firstFocus) {
            firstFocus = false
            window.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOGIN_REQUEST_CODE) {
            // Deferred so the extra is read only when the helper subscribes. A result code other
            // than RESULT_OK, null data or a missing extra all give null; for example,
            // RESULT_CANCELED with data present still yields null and becomes UserCancelException.
            val single = rx.Single.defer {
                val user: UserModel? =
                        data?.takeIf { resultCode == Activity.RESULT_OK }?.getParcelableExtra<UserModel?>(
                            UserModel::class.java.canonicalName)

                if (user == null) {
                    rx.Single.error<UserModel>(RealNameHelper.UserCancelException())
                } else {
                    rx.Single.just(user)
                }
            }
            // The Single is handed over unsubscribed; RussellLoginHelper handles both the user and
            // the cancellation error.
            RussellLoginHelper.handleLoginResult(single, this)
        }
    }
}
