/*
 * Runs an account-and-password sign-in screen that restores earlier input, keeps the login button
 * enabled only while both fields hold text, and signs in through LoginByPassword. A successful
 * result goes through resolveRealName, is written into UserHelper, and then dispatch opens either
 * an intro stage or the home screen. Sign-in errors become toasts, preferring a nested network
 * message and falling back to a REST error model. Both subscriptions are registered with
 * addDisposable.
 */
package com.liulishuo.vira.login.ui

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.liulishuo.center.login.RussellLoginConfig
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.SingleProgressTransformer
import com.liulishuo.logging.Logger
import com.liulishuo.ums.UmsEvents
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.LoginByPassword
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.network.RussellException
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.showToast
import com.liulishuo.vira.login.R
import com.liulishuo.vira.login.utils.BulletPasswordTransformation
import com.liulishuo.vira.login.utils.RussellLoginHelper
import com.liulishuo.vira.login.utils.resolveRealName
import com.liulishuo.vira.login.utils.user
import kotlinx.android.synthetic.main.activity_account_login.*

class AccountLoginActivity : BaseActivity(),
    TextWatcher, RxAuthApi, AuthConfig by RussellLoginConfig.instance {


    override fun getLayoutId(): Int = R.layout.activity_account_login

    override fun initView() {
        initUmsContext("login", "sign_login")
        RussellLoginHelper.resetFailureCount()

        // Prefills both fields from shared preferences; a null or empty stored value leaves that
        // field blank.
        SharedPrefs.getInstance().run {
            val lastInputAccount = getString(SP_KEY_ACCOUNT_USERNAME)
            if (!lastInputAccount.isNullOrEmpty()) {
                et_account.setText(lastInputAccount)
            }

            val lastInputPassword = getString(SP_KEY_ACCOUNT_PASSWORD)
            if (!lastInputPassword.isNullOrEmpty()) {
                et_password.setText(lastInputPassword)
            }
        }

        initToolbarWithNav(
            toolbar = findViewById(R.id.toolbar),
            onclickListener = View.OnClickListener { onBackPressed() }
        )

        // Both fields share this activity as their watcher, so editing either one recomputes the
        // button state in afterTextChanged.
        et_account.addTextChangedListener(this)
        et_password.addTextChangedListener(this)

        if (BulletPasswordTransformation.isSupport()) {
            et_password.transformationMethod = BulletPasswordTransformation()
        }

        // The Done action signs in only when the button is enabled and is consumed either way, so
        // a Done press with an empty field does nothing; any other action returns false and keeps
        // its default handling.
        et_password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (btn_login.isEnabled) {
                    doSignIn()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        btn_login.setOnClickListener {
            doSignIn()
        }

        // Needed because the prefill above ran before the watchers were attached and so did not
        // update the button.
        updateLoginButtonState()
    }

    private fun updateLoginButtonState() {
        btn_login.isEnabled = !TextUtils.isEmpty(et_account.text) &&
                !TextUtils.isEmpty(et_password.text)
    }

    private fun doSignIn() {
        doUmsAction("click_signin")
        // The field text is read at the moment of the click or Done press.
        val username = et_account.text.toString()
        val password = et_password.text.toString()

        // The request runs on the network scheduler, its result is observed on the trace
        // scheduler, and SingleProgressTransformer covers the pending period.
        LoginByPassword.toSingle(
            LoginByPassword(
                username = username,
                password = password
            ), this
        )
            .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .compose(SingleProgressTransformer(this))
            .doOnSuccess {
                // After a successful sign-in the username is kept and the password entry is
                // overwritten with an empty string, so the next initView prefills only the
                // username.
                SharedPrefs.getInstance().run {
                    putString(SP_KEY_ACCOUNT_USERNAME, username)
                    putString(SP_KEY_ACCOUNT_PASSWORD, "")
                }
            }
            .subscribe({ maybeResult ->
                resolveRealName(maybeResult, this, { result ->
                    result.id?.apply {
                        recordAgreedUser(this)
                    }

                    // The order matters: authentication data is stored first, so UserHelper.userId
                    // is available for the login event, and dispatch runs last.
                    UserHelper.updateFromAuthentication(result)
                    UmsEvents.onUserLogin(UserHelper.userId)
                    UserHelper.updateFromUserModel(result.user())
                    dispatch()
                }, {
                    Logger.logError("AccountLoginActivity", "resolve maybeResult failed", it)
                })
            }, {
                // A message is used only when the error is a ProcessorException whose cause is a
                // ProcessorException whose cause is a RussellException with a non-null msg; any
                // other shape falls through to RetrofitErrorHelper.
                val processorException = it as? ProcessorException
                val networkException =
                    (processorException?.cause as? ProcessorException)?.cause as? RussellException
                val msg = networkException?.msg
                if (msg != null) {
                    showToast(msg)
                    return@subscribe
                }

                val restError = RetrofitErrorHelper.toRestErrorModel(it)
                showToast(restError.error)
            })
            .apply { addDisposable(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned intent with "loginFinish" set to true continues to dispatch; null data or a
        // missing extra does nothing.
        if (data != null && data.getBooleanExtra("loginFinish", false)) {
            dispatch()
        }
    }

    private fun dispatch() {
        // A null stage opens home, a non-null stage is shown, and an error also opens home;
        // finishAffinity runs only if the subscription is disposed, not when it succeeds or fails.
        PluginRegistry2.getIntroPlugin().getIntroStageSingle(this)
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .doOnDispose { finishAffinity() }
            .compose(SingleProgressTransformer(this))
            .subscribe(
                { introStage ->
                    if (introStage == null) {
                        PluginRegistry2.getAppPlugin().launchHomeActivity(this@AccountLoginActivity)
                    } else {
                        PluginRegistry2.getIntroPlugin().showIntroStage(
                            context = this@AccountLoginActivity,
                            lastStageState = introStage
                        )
                    }
                },
                {
                    PluginRegistry2.getAppPlugin().launchHomeActivity(this@AccountLoginActivity)
                }
            ).apply { addDisposable(this) }
    }

    /**
     * 记录同意过协议的用户
     */
    private fun recordAgreedUser(userId: String) {
        // The stored set is copied into a mutable HashSet, and a missing set becomes empty. The id
        // is added only when that set is empty and the boolean flag, which defaults to true, is
        // false. For example, an empty set with the flag false stores {id}, and once the set holds
        // one id later calls change nothing.
        val agreedUsers = SharedPrefs.getInstance()
            .getStringSet("sp.vira.agreeed_users.11.3")?.toHashSet() ?: hashSetOf()
        if (agreedUsers.size == 0) {
            val firstRun = SharedPrefs.getInstance()
                .getBoolean("sp.vira.login.privacy_changed.11.3", true)
            if (!firstRun) {
                agreedUsers.add(userId)
                SharedPrefs.getInstance()
                    .putStringSet("sp.vira.agreeed_users.11.3", agreedUsers)
            }
        }
    }

    // Each edit to either field re-evaluates whether both are non-empty.
    override fun afterTextChanged(s: Editable?) {
        updateLoginButtonState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        /**
         * These keys are shared by initView, which reads them, and the success path of doSignIn,
         * which writes them.
         */
        private const val SP_KEY_ACCOUNT_USERNAME = "key.account.username"
        private const val SP_KEY_ACCOUNT_PASSWORD = "key.account.password"
    }
}
