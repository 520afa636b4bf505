package com.liulishuo.russell.ui.phone_auth.ali

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.real_name.NavigationActivity
import com.liulishuo.russell.ui.real_name.putAuthenticationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The one-tap sign-in screen: shows the masked number and signs in with the carrier's token; it
 * finishes with RESULT_OK and the authentication result.
 */
open class PhoneAuthActivity : AppCompatActivity() {

    companion object {
        internal var api: RxAuthApi? = null

        fun intent(context: Context, info: LoginPhoneInfo): Intent =
            Intent(context, PhoneAuthActivity::class.java).putExtra("masked_phone", info.phoneNumber)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rs_activity_phone_auth)
        findViewById<TextView>(R.id.rs_phone_auth_number).text = intent.getStringExtra("masked_phone")
        findViewById<TextView>(R.id.rs_phone_auth_login).setOnClickListener { login() }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun login() {
        val api = api ?: return
        disposables.add(loginToken(this)
            .flatMap { token -> with(api) { OneTapLogin.toSingle(token, this@PhoneAuthActivity) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result is MaybeAuthenticationResult.Success) {
                    setResult(Activity.RESULT_OK, Intent().putAuthenticationResult(result.getAuthenticationResult()))
                    finish()
                }
            }, { NavigationActivity.errorHandler(this, it) }))
    }
}
