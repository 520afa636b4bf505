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
 * Asks the server to text a code to mobile (country code first, no "+") for binding it to the
 * signed-in account of token.
 */
@Keep
data class BindMobileCode(val mobile: String, val token: String, val isSignup: Boolean) {

    @Keep
    class Response : BaseResponse() {
        var session: String? = null
    }

    companion object : Endpoint<BindMobileCode, BindMobileSession>() {
        val api = ApiPaths.bindMobileCodePath()

        override val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api"
        }

        override operator fun AuthClient.invoke(
            input: BindMobileCode,
            android: Context,
            callback: (Either<Throwable, BindMobileSession>) -> Unit
        ): () -> Unit = sendChecked(api, input, Response::class.java, android, descriptor) { response ->
            response.session?.let { BindMobileSession(input.mobile, it, input.token) }
        }.invoke(callback)
    }
}

/**
 * The step that sends a bind code: BindMobileCode's endpoint.
 */
val bindMobileProcessor: Endpoint<BindMobileCode, BindMobileSession> = BindMobileCode

/**
 * A code was texted to mobile; checking the code the user types finishes the binding.
 */
@Keep
@Parcelize
data class BindMobileSession(val mobile: String, val session: String, val token: String) :
    Endpoint<VerificationCode, BindFinal.Response>(), Parcelable {

    override val descriptor: Descriptor get() = BindFinal.Companion.descriptor

    override operator fun AuthClient.invoke(
        input: VerificationCode,
        android: Context,
        callback: (Either<Throwable, BindFinal.Response>) -> Unit
    ): () -> Unit = sendChecked(BindFinal.api, BindFinal(mobile, session, token, input.code), BindFinal.Response::class.java,
        android, descriptor) { it }.invoke(callback)
}

/**
 * The body that binds the texted mobile with its code.
 */
@Keep
data class BindFinal(val mobile: String, val session: String, val token: String, val code: String) {

    @Keep
    class Response : BaseResponse() {
        var mobile: String? = null
    }

    companion object {
        val api = ApiPaths.bindMobilePath()

        val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api"
        }
    }
}

/**
 * Posts body to api and reads the reply as R; an error reply or an answer read can't take fails,
 * tagged with descriptor.
 */
internal fun <A : Any, R : BaseResponse, B> AuthClient.sendChecked(
    api: String,
    body: A,
    type: Class<R>,
    android: Context,
    descriptor: Descriptor,
    read: (R) -> B?
): ((Either<Throwable, B>) -> Unit) -> () -> Unit = { callback ->
    network.send(NetworkClient.Params("POST", baseURL + api, emptyMap(), emptyMap(), body, type), android) { result ->
        val checked = when (result) {
            is Left -> result
            is Right -> toEither(result.value)
        }
        callback(when (checked) {
            is Left -> Left(ProcessorException.of(checked.value, listOf(descriptor)))
            is Right -> read(checked.value)?.let { Right(it) }
                ?: Left(ProcessorException.of(IllegalArgumentException("malformed reply from $api"), listOf(descriptor)))
        })
    }
}
