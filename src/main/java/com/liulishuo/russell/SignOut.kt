/*
 * Describes a sign-out request carrying the app id, access token and refresh token, together with
 * the endpoint that sends it. The data class gets its AuthRequest behaviour from a processor built
 * for the companion endpoint. Invoking the companion POSTs the SignOut instance itself as the body
 * to the base URL plus the sign-out path, with no query parameters. It maps a received
 * BaseResponse through toEither before calling back, and the returned function cancels through a
 * CompositeDisposable.
 */
package com.liulishuo.russell

import android.content.Context
import androidx.annotation.Keep
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.network.BaseResponse
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.network.toEither

@Keep
data class SignOut(
    val appId: AppIdKind,
    val token: String,
    val refreshToken: String
) : AuthRequest<SignOut, BaseResponse> by AuthRequest.processorFor(endpoint = SignOut) {

    /**
     * Wraps a SignOut so that callers, Java ones included, build it through params.
     */
    @Keep
    data class Params(val signOutParams: SignOut)

    object ProcessorDescriptor : Descriptor {
        /**
         * Reads api on each call rather than capturing it when the object is created.
         */
        override fun toString(): String {
            return "Processor for at ${SignOut.api}"
        }
    }

    companion object : Endpoint<SignOut, BaseResponse>() {
        override val descriptor = ProcessorDescriptor

        override operator fun AuthClient.invoke(
            input: SignOut,
            android: Context,
            callback: (Either<Throwable, BaseResponse>) -> Unit
        ): () -> Unit {
            val path = SignOut.api
            // A Left from the transport is forwarded as is. A received BaseResponse can still turn
            // into a Left inside toEither.
            val onResult = { result: Either<Throwable, BaseResponse> ->
                val mapped = when (result) {
                    is Left -> result
                    is AuthSuccess -> toEither(result.value)
                }
                callback(mapped)
            }
            val headers = emptyMap<String, String>()
            // The send's disposable is added to this container, and returning the container's
            // invoke lets the caller cancel the request.
            return CompositeDisposable().apply {
                addOrDispose(
                    this@invoke.network.send(
                        NetworkClient.Params(
                            "POST",
                            this@invoke.baseURL + path,
                            emptyMap(),
                            headers,
                            input,
                            BaseResponse::class.java
                        ),
                        android,
                        signOutResponseHandler(
                            disposable = this,
                            authClient = this@invoke,
                            api = path,
                            parameters = headers,
                            body = input,
                            context = android,
                            onResult = onResult
                        )
                    )
                )
            }::invoke
        }

        val api = ApiPaths.signOutPath()

        /**
         * JvmOverloads gives Java a two-argument overload, so params(appId, token) builds a
         * request with an empty refresh token.
         */
        @JvmStatic
        @JvmOverloads
        fun params(appId: AppIdKind, token: String, refreshToken: String = ""): Params {
            return Params(SignOut(appId, token, refreshToken))
        }
    }
}
