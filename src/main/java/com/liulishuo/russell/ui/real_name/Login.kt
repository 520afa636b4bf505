package com.liulishuo.russell.ui.real_name

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.PreludeConfig
import com.liulishuo.russell.ui.realName.RealNameUI
import io.reactivex.Single
import kotlinx.android.parcel.Parcelize

/**
 * The phone-number sign-in screen: its agreements, and whether they start checked.
 */
@Parcelize
data class Login(
    val eulaIntent: Intent?,
    val privacyIntent: Intent?,
    val thirdPartyEnabled: Boolean,
    val autoCheckAgreements: Boolean = true,
    val debug: Boolean = false,
    val fromPhonePrelude: Boolean = true
) : Parcelable

/**
 * The prelude that shows the app's sign-in with action where a step finds no session.
 */
fun withLoginAction(prelude: PreludeConfig, action: Context.() -> Unit): PreludeConfig =
    object : PreludeConfig by prelude {
        override fun Context.login() = action()
    }

/**
 * The prelude whose other sign-in methods open the screen launcher gives; it gets the prelude it
 * wraps.
 */
fun withLoginLauncher(prelude: PreludeConfig, launcher: Context.(PreludeConfig) -> Single<Intent>): PreludeConfig =
    object : PreludeConfig by prelude {
        override fun Context.loginIntent(): Single<Intent> = launcher(prelude)
    }

/**
 * The steps that verify a mobile number for a sign-in the server holds in session; operation
 * names the sign-in that asked.
 */
fun MaybeAuthenticationResult.VerifyMobile.buildVerifyIntent(context: Context, operation: String): Intent =
    NavigationActivity.intent(context, session, RealNameUI.ofNormal(false)).putExtra("operation", operation)

fun buildRealNameIntent(verifyMobile: MaybeAuthenticationResult.VerifyMobile, context: Context, operation: String): Intent =
    verifyMobile.buildVerifyIntent(context, operation)
