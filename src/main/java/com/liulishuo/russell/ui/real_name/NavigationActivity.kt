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
 */
class NavigationActivity : AppCompatActivity(), RxAuthApi, AuthConfig by requireNotNull(config),
    PhoneNumberFragment.Callback, VerificationCodeFragment.Listener, BindMobilePromptFragment.Callback {

    companion object {
        private var config: AuthConfig? = null

        @JvmStatic
        fun setConfig(config: AuthConfig) {
            this.config = config
        }

        var errorHandler: (FragmentActivity, Throwable) -> Unit = ShowErrorToast

        fun intent(context: Context, token: String, ui: RealNameUI): Intent =
            Intent(context, NavigationActivity::class.java).putExtra("token", token).putExtra("ui", ui)
    }

    val disposables = CompositeDisposable()

    private var session: BindMobileSession? = null

    private val ui: RealNameUI get() = intent.getParcelableExtra("ui")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        session = savedInstanceState?.getParcelable("session")
        if (savedInstanceState == null) {
            val callbacks = NavigationFlowCallbacks(this)
            ui.fold(EulaPhoneNumberLambda(callbacks), BindMobilePromptLambda(callbacks),
                ChangeMobileNumberLambda(callbacks), BindMobileNumberLambda(callbacks))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("session", session)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun <T> Single<T>.subscribeHere(onSuccess: (T) -> Unit) {
        disposables.add(observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess) { errorHandler(this@NavigationActivity, it) })
    }

    private fun requestCode(mobile: String): Single<BindMobileSession> =
        BindMobileCode.toSingle(BindMobileCode(mobile, intent.getStringExtra("token")!!, false), this)
            .doOnSuccess { session = it }

    override fun onPhoneNumberSubmit(fragment: PhoneNumberFragment, phoneNumber: String) {
        requestCode(phoneNumber.removePrefix("+")).subscribeHere {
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
        ui.eulaIntent?.let { startActivity(it) }
    }

    override fun onBackPressed(fragment: VerificationCodeFragment) = onBackPressed()

    override fun onSubmit(fragment: VerificationCodeFragment, code: String) {
        val session = session ?: return
        session.toSingle(VerificationCode(code), this).subscribeHere { response ->
            setResult(Activity.RESULT_OK, Intent().putExtra("mobile", response.mobile ?: session.mobile))
            finish()
        }
    }

    override fun onResend(fragment: VerificationCodeFragment) {
        session?.let { requestCode(it.mobile).subscribeHere {} }
    }

    override fun onBack(fragment: BindMobilePromptFragment) = onBackPressed()

    override fun onNext(fragment: BindMobilePromptFragment) = BindMobileNumberLambda(NavigationFlowCallbacks(this))()

    /**
     * Steps back through the shown steps; leaving the flow is allowed as the kind of prompt says.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else if (ui.fold(BackPressedFalseIntent, BackPressedAlwaysTrue, BackPressedReturnFlag) { ui.verified }) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
