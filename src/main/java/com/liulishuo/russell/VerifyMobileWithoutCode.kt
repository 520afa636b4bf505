/*
 * SMS sign-in in two calls. VerifyMobileWithoutCode's endpoint asks for a code and yields a
 * RespondSMSWithoutCode holding the mobile and the server's session. That object, paired with the
 * user's VerificationCode, goes to RespondSMSWithoutCode's endpoint, which posts mobile, session
 * and code and reads the reply as a sign-in. RespondSMSWithoutCode is Parcelable, so it can be put
 * in an Intent or Bundle between the two calls.
 */
package com.liulishuo.russell

import android.content.Context
import android.os.Parcelable
import androidx.annotation.Keep
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.network.BaseResponse
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.network.toEither
import kotlinx.android.parcel.Parcelize

/**
 * Asks the server to text a sign-in code to mobile.
 */
@Keep
data class VerifyMobileWithoutCode(val mobile: String, val appId: AppIdKind) {

    @Keep
    class Response : BaseResponse() {
        var session: String? = null
    }

    companion object : Endpoint<VerifyMobileWithoutCode, RespondSMSWithoutCode>() {
        val api = ApiPaths.smsCodePath()

        override val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api"
        }

        /**
         * Only session is read from the reply; a network failure, an error reply or a reply
         * without session each end in a ProcessorException naming this endpoint's descriptor.
         */
        override operator fun AuthClient.invoke(
            input: VerifyMobileWithoutCode,
            android: Context,
            callback: (Either<Throwable, RespondSMSWithoutCode>) -> Unit
        ): () -> Unit =
            network.send(
                NetworkClient.Params("POST", baseURL + api, emptyMap(), emptyMap(), input, Response::class.java),
                android
            ) { result ->
                val checked = when (result) {
                    is Left -> result
                    is Right -> toEither(result.value)
                }
                // Example: input mobile "m" and a reply with session "s" give
                // Right(RespondSMSWithoutCode("m", "s")); the same reply with session null gives
                // the malformed-sms failure.
                callback(when (checked) {
                    is Left -> Left(ProcessorException.of(checked.value, listOf(descriptor)))
                    is Right -> checked.value.session?.let { Right(RespondSMSWithoutCode(input.mobile, it)) }
                        ?: Left(ProcessorException.of(IllegalArgumentException("malformed sms response"), listOf(descriptor)))
                })
            }
    }
}

/**
 * A code was texted to mobile; the code the user types is checked against session.
 */
@Keep
@Parcelize
data class RespondSMSWithoutCode(val mobile: String, val session: String) : Parcelable {

    @Keep
    data class Body(val mobile: String, val session: String, val code: String)

    /**
     * The input is a Pair, so the earlier step's result and the typed code arrive together, as the
     * two-step create in GenericApi fills it from step1 and step2.
     */
    companion object : Endpoint<Pair<RespondSMSWithoutCode, VerificationCode>, MaybeAuthenticationResult>() {
        val api = ApiPaths.smsLoginPath()

        override val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api"
        }

        /**
         * Body flattens the pair, so the request carries mobile, session and code side by side.
         */
        override operator fun AuthClient.invoke(
            input: Pair<RespondSMSWithoutCode, VerificationCode>,
            android: Context,
            callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
        ): () -> Unit =
            postForAuthentication(api, Body(input.first.mobile, input.first.session, input.second.code), android, descriptor, callback)
    }
}

/**
 * The code the user typed.
 */
@Keep
data class VerificationCode(val code: String)
