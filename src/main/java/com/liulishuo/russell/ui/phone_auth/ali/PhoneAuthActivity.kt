/*
 * Screen that shows the masked number from its intent and offers two paths. login runs the
 * carrier-token sign-in, and the other button opens the prelude's sign-in screen and passes its OK
 * result back as its own. Both paths read the RxAuthApi that oneTapInit stored in the companion,
 * and all subscriptions go into one CompositeDisposable that is disposed in onDestroy.
 */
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
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The one-tap sign-in screen: shows the masked number and signs in with the carrier's token; it
 * finishes with RESULT_OK and the authentication result.
 */
open class PhoneAuthActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared with OneTap; while it is null, both buttons do nothing.
         */
        internal var api: RxAuthApi? = null

        private const val OTHER_METHODS_REQUEST_CODE = 30238

        fun intent(context: Context, info: LoginPhoneInfo): Intent =
            Intent(context, PhoneAuthActivity::class.java).putExtra("masked_phone", info.phoneNumber)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rs_activity_phone_auth)
        findViewById<TextView>(R.id.rs_phone_auth_number).text = intent.getStringExtra("masked_phone")
        findViewById<TextView>(R.id.rs_phone_auth_login).setOnClickListener { login() }
        findViewById<TextView>(R.id.rs_phone_auth_other).setOnClickListener { otherMethods() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OTHER_METHODS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Another method's sign-in result is forwarded unchanged, while a cancel there leaves
            // this screen open.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun otherMethods() {
        val api = api ?: return
        disposables.add(with(api.prelude) { loginIntent() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ startActivityForResult(it, OTHER_METHODS_REQUEST_CODE) }, { NavigationActivity.errorHandler(this, it) }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels pending work, including the endpoint call through toSingle's cancel,
        // so a finished chain can no longer set a result on this screen.
        disposables.dispose()
    }

    /**
     * The chain gets the carrier token, then calls OneTapLogin on the server, then builds the
     * prelude's onAuthenticated intent. A result other than Success fails the cast and reaches
     * errorHandler like any other error.
     */
    private fun login() {
        val api = api ?: return
        disposables.add(loginToken(this)
            .flatMap { token -> with(api) { OneTapLogin.toSingle(token, this@PhoneAuthActivity) } }
            .flatMap { result ->
                val auth = (result as MaybeAuthenticationResult.Success).getAuthenticationResult()
                // With no hook, the result is put straight into an empty intent for the caller.
                with(api.prelude) { onAuthenticated(auth) } ?: Single.just(Intent().putAuthenticationResult(auth))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                setResult(Activity.RESULT_OK, result)
                finish()
            }, { NavigationActivity.errorHandler(this, it) }))
    }
}
