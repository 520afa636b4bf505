/*
 * Runs the real-name binding steps or, with a "login" extra, the phone-number sign-in as fragments
 * in one container that call back into this activity. onPhoneNumberSubmit asks the server for a
 * code and then pushes the code step, and onSubmit sends the code and finishes with the result.
 * The pending request lives in session for binding or in sms for sign-in. Each is set when a code
 * is requested and kept across recreation in the saved state. Calls go through subscribeHere, so
 * replies arrive on the main thread and stop once onDestroy has run.
 */
package com.liulishuo.russell.ui.real_name

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.BindMobileCode
import com.liulishuo.russell.BindMobileSession
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.RespondSMSWithoutCode
import com.liulishuo.russell.VerifyMobileWithoutCode
import com.liulishuo.russell.VerificationCode
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.realName.BackPressedAlwaysTrue
import com.liulishuo.russell.ui.realName.BackPressedFalseIntent
import com.liulishuo.russell.ui.realName.BackPressedReturnFlag
import com.liulishuo.russell.ui.realName.BindMobileNumberLambda
import com.liulishuo.russell.ui.realName.BindMobilePromptFragment
import com.liulishuo.russell.ui.realName.BindMobilePromptLambda
import com.liulishuo.russell.ui.realName.ChangeMobileNumberLambda
import com.liulishuo.russell.ui.realName.EulaPhoneNumberLambda
import com.liulishuo.russell.ui.realName.NavigationFlowCallbacks
import com.liulishuo.russell.ui.realName.PhoneNumberFragment
import com.liulishuo.russell.ui.realName.RealNameUI
import com.liulishuo.russell.ui.realName.ShowErrorToast
import com.liulishuo.russell.ui.realName.VerificationCodeFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Hosts the real-name steps for the signed-in user of the "token" extra: the number, the texted
 * code, and the bind; it finishes with RESULT_OK and the bound "mobile" once the server binds it.
 * With a "login" extra it hosts the phone-number sign-in instead (see Launcher).
 */
class NavigationActivity : AppCompatActivity(), RxAuthApi, AuthConfig by requireNotNull(config),
    PhoneNumberFragment.Callback, VerificationCodeFragment.Listener, BindMobilePromptFragment.Callback {

    companion object {
        /**
         * Read by the AuthConfig delegation each time an instance is constructed, so setConfig
         * must run first; while it is null, construction fails in requireNotNull.
         */
        private var config: AuthConfig? = null

        @JvmStatic
        fun setConfig(config: AuthConfig) {
            this.config = config
        }

        var errorHandler: (FragmentActivity, Throwable) -> Unit = ShowErrorToast

        fun intent(context: Context, token: String, ui: RealNameUI): Intent =
            Intent(context, NavigationActivity::class.java).putExtra("token", token).putExtra("ui", ui)
    }

    /**
     * The phone-number sign-in: the number, the texted code, then RESULT_OK with what the
     * prelude makes of the sign-in.
     */
    object Launcher {
        fun launch(context: Context, login: Login): Intent =
            Intent(context, NavigationActivity::class.java).putExtra("login", login)
    }

    val disposables = CompositeDisposable()

    private var session: BindMobileSession? = null

    /**
     * Throws without a "ui" extra, so it is read only off the sign-in path; onBackPressed and
     * onPrivacyPolicyClick test login first.
     */
    private val ui: RealNameUI get() = intent.getParcelableExtra("ui")!!

    private val login: Login? get() = intent.getParcelableExtra("login")

    private var sms: RespondSMSWithoutCode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        // The fragment manager restores the shown step on recreation, so only the pending request
        // is brought back here.
        session = savedInstanceState?.getParcelable("session")
        sms = savedInstanceState?.getParcelable("sms")
        val login = login
        // Only on first creation. Sign-in starts at the number step, with an empty intent when
        // there is no EULA intent; otherwise fold picks the first step for the UI kind.
        if (savedInstanceState == null && login != null) {
            EulaPhoneNumberLambda(NavigationFlowCallbacks(this))(login.eulaIntent ?: Intent())
        } else if (savedInstanceState == null) {
            val callbacks = NavigationFlowCallbacks(this)
            ui.fold(EulaPhoneNumberLambda(callbacks), BindMobilePromptLambda(callbacks),
                ChangeMobileNumberLambda(callbacks), BindMobileNumberLambda(callbacks))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("session", session)
        outState.putParcelable("sms", sms)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun <T> Single<T>.subscribeHere(onSuccess: (T) -> Unit) {
        // Moves the result to the main thread and sends failures to errorHandler. The subscription
        // joins disposables so onDestroy can end it.
        disposables.add(observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess) { errorHandler(this@NavigationActivity, it) })
    }

    /**
     * Needs the "token" extra. doOnSuccess stores the session before onSuccess runs, so the code
     * step and resends find it.
     */
    private fun requestCode(mobile: String): Single<BindMobileSession> =
        BindMobileCode.toSingle(BindMobileCode(mobile, intent.getStringExtra("token")!!, false), this)
            .doOnSuccess { session = it }

    private fun requestSignInCode(mobile: String): Single<RespondSMSWithoutCode> =
        VerifyMobileWithoutCode.toSingle(VerifyMobileWithoutCode(mobile, appIdKind), this).doOnSuccess { sms = it }

    /**
     * Sign-in sends the number as typed, while binding drops one leading "+", so "+123" is sent as
     * "123". The code step is pushed only once the server answers, onto the back stack so that
     * back returns to the number.
     */
    override fun onPhoneNumberSubmit(fragment: PhoneNumberFragment, phoneNumber: String) {
        (if (login != null) requestSignInCode(phoneNumber) else requestCode(phoneNumber.removePrefix("+"))).subscribeHere {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.fragment_container, VerificationCodeFragment().apply {
                    config = VerificationCodeFragment.Config(phoneNumber)
                }, VerificationCodeFragment::class.java.canonicalName)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onBackClick(fragment: PhoneNumberFragment) = onBackPressed()

    override fun onPrivacyPolicyClick(fragment: PhoneNumberFragment) {
        (if (login != null) login?.privacyIntent else ui.eulaIntent)?.let { startActivity(it) }
    }

    override fun onBackPressed(fragment: VerificationCodeFragment) = onBackPressed()

    /**
     * sms is tested first, so in sign-in the code goes to the sign-in endpoint, and the return
     * keeps the binding path from running. A reply other than Success fails the cast and reaches
     * errorHandler. If the prelude's onAuthenticated gives null, a plain intent carrying the
     * result is returned instead.
     */
    override fun onSubmit(fragment: VerificationCodeFragment, code: String) {
        sms?.let { sms ->
            RespondSMSWithoutCode.toSingle(sms to VerificationCode(code), this).flatMap { result ->
                val auth = (result as MaybeAuthenticationResult.Success).getAuthenticationResult()
                with(prelude) { onAuthenticated(auth) } ?: Single.just(Intent().putAuthenticationResult(auth))
            }.subscribeHere {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
            return
        }
        val session = session ?: return
        // The reply's mobile is used when present; otherwise the number the code was sent to.
        session.toSingle(VerificationCode(code), this).subscribeHere { response ->
            setResult(Activity.RESULT_OK, Intent().putExtra("mobile", response.mobile ?: session.mobile))
            finish()
        }
    }

    override fun onResend(fragment: VerificationCodeFragment) {
        // Resends for whichever request is pending; doOnSuccess replaces sms or session with the
        // reply.
        sms?.let { requestSignInCode(it.mobile).subscribeHere {} }
        session?.let { requestCode(it.mobile).subscribeHere {} }
    }

    override fun onBack(fragment: BindMobilePromptFragment) = onBackPressed()

    override fun onNext(fragment: BindMobilePromptFragment) = BindMobileNumberLambda(NavigationFlowCallbacks(this))()

    /**
     * Steps back through the shown steps; leaving the flow is allowed as the kind of prompt says.
     */
    override fun onBackPressed() {
        // Pops the code step first. At the first step the flow closes with RESULT_CANCELED in
        // sign-in, or when fold allows it for the UI kind; otherwise back is ignored.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else if (login != null || ui.fold(BackPressedFalseIntent, BackPressedAlwaysTrue, BackPressedReturnFlag) { ui.verified }) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
