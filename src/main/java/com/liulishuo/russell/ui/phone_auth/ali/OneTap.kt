/*
 * Carrier one-tap sign-in through the gateway SDK. oneTapInit checks for a line and fetches the
 * masked number, and oneTapLoginIntent turns it into PhoneAuthActivity's intent. That screen later
 * gets a login token from loginToken and trades it through OneTapLogin. AliPhoneAuth.wrap puts
 * this chain in front of a delegate prelude and falls back to the delegate's screen on any error.
 * oneTapInit also stores the RxAuthApi in PhoneAuthActivity.api, which wrap and the screen read.
 */
package com.liulishuo.russell.ui.phone_auth.ali

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.Descriptor
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.PreludeConfig
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.postForAuthentication
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import io.reactivex.Single

/**
 * Timeout in milliseconds, handed to both SDK calls.
 */
private const val SDK_TIMEOUT_MILLIS = 5000

/**
 * Signs in with the carrier's login token of this device's number.
 */
internal object OneTapLogin : Endpoint<String, MaybeAuthenticationResult>() {
    const val api = "api/russell/one_tap/login"

    @Keep
    data class Body(val token: String)

    override val descriptor = object : Descriptor {
        override fun toString(): String = "Processor for at $api"
    }

    /**
     * Posts the token as Body to api and passes the server's answer straight to callback.
     */
    override operator fun AuthClient.invoke(
        input: String,
        android: Context,
        callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
    ): () -> Unit = postForAuthentication(api, Body(input), android, descriptor, callback)
}

/**
 * Asks the carrier for this device's masked number; fails with AliAuth4GAuthNotSupportedException
 * where one-tap can't work (no mobile line).
 */
fun RxAuthApi.oneTapInit(activity: Activity): Single<LoginPhoneInfo> = Single.create { emitter ->
    PhoneAuthActivity.api = this
    // getInstance takes a token listener, but no token is asked for here, so both callbacks do
    // nothing.
    val helper = PhoneNumberAuthHelper.getInstance(activity, object : TokenResultListener {
        override fun onTokenSuccess(tokenRetJson: String) = Unit
        override fun onTokenFailed(tokenRetJson: String) = Unit
    })
    // With no usable mobile line, the Single fails before the number is asked for.
    if (!helper.checkEnvAvailable()) {
        emitter.tryOnError(AliAuth4GAuthNotSupportedException())
        return@create
    }
    helper.getLoginMaskPhone(SDK_TIMEOUT_MILLIS, object : PhoneNumberAuthHelper.OnLoginPhoneListener {
        override fun onGetLoginPhone(maskedPhone: String, vendor: String) {
            // vendor is set through this because the listener's parameter of the same name shadows
            // the property inside apply.
            emitter.onSuccess(LoginPhoneInfo().apply {
                phoneNumber = maskedPhone
                this.vendor = vendor
            })
        }

        override fun onGetFailed(tokenRetJson: String) {
            val ret = TokenRet.fromJson(tokenRetJson)
            // The SDK's JSON answer is parsed so that the error carries both the TokenRet and its
            // message.
            emitter.tryOnError(AliPhoneAuthGetMaskedPhoneFailed(ret, ret.msg))
        }
    })
}

/**
 * The one-tap screen for the number found.
 */
fun Single<LoginPhoneInfo>.oneTapLoginIntent(activity: Activity): Single<Intent> =
    map { PhoneAuthActivity.intent(activity, it) }

fun <T> aliOneTapLoginInit(activity: T): Single<LoginPhoneInfo> where T : Activity, T : RxAuthApi =
    activity.oneTapInit(activity)

/**
 * The one-tap screen's intent once the carrier has answered.
 */
val aliOneTapLoginWithDelay: (Single<LoginPhoneInfo>, Activity) -> Single<Intent> = { init, activity ->
    init.oneTapLoginIntent(activity)
}

/**
 * The carrier's login token for this device's number.
 */
internal fun loginToken(context: Context): Single<String> = Single.create { emitter ->
    PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
        // Only the token field of the SDK's JSON answer is emitted.
        override fun onTokenSuccess(tokenRetJson: String) {
            emitter.onSuccess(TokenRet.fromJson(tokenRetJson).token)
        }

        override fun onTokenFailed(tokenRetJson: String) {
            val ret = TokenRet.fromJson(tokenRetJson)
            emitter.tryOnError(AliPhoneAuthGetLoginTokenFailed(ret, ret.msg))
        }
    }).getLoginToken(context, SDK_TIMEOUT_MILLIS)
}

/**
 * The prelude that offers the carrier's one-tap sign-in first: its screen where this device has a
 * line, else the delegate's sign-in screen.
 */
object AliPhoneAuth {
    fun wrap(delegate: PreludeConfig): PreludeConfig = object : PreludeConfig by delegate {
        override fun Context.loginIntent(): Single<Intent> {
            val context = this
            val others = with(delegate) { context.loginIntent() }
            val api = PhoneAuthActivity.api
            // The one-tap chain runs only for an Activity once api has been set. Any error in it,
            // including having no mobile line, switches to the delegate's Single.
            return if (context is Activity && api != null) api.oneTapInit(context).oneTapLoginIntent(context).onErrorResumeNext(others)
            else others
        }
    }
}
