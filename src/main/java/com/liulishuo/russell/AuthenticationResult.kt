/*
 * Turns the sign-in server's reply into what callers get. toAuthenticationResult checks an
 * AuthResponse with toEither and packs the fields the server sent into the map behind
 * AuthenticationResult. toMaybeAuthenticationResult then chooses between a finished sign-in and a
 * mobile check. postForAuthentication joins these to NetworkClient.send, so every sign-in endpoint
 * posts its body and gets either a MaybeAuthenticationResult or a ProcessorException tagged with
 * its descriptor.
 */
package com.liulishuo.russell

import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.network.BaseResponse
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.network.toEither
import android.content.Context

/**
 * The signed-in user's tokens and profile, as the server sent them.
 */
class AuthenticationResult(val map: Map<String, Any>) {
    /**
     * Each getter casts on read, so a key that is missing or holds another type gives null rather
     * than throwing.
     */
    val id: String? get() = map["id"] as? String
    val accessToken: String? get() = map["accessToken"] as? String
    val refreshToken: String? get() = map["refreshToken"] as? String
    /**
     * Unlike the others, this takes any stored value through toString, so a non-text value still
     * comes out as text.
     */
    val expiresAtSec: String? get() = map["expiresAtSec"]?.toString()

    /**
     * Only the id is printed, so logging a result leaves the tokens out.
     */
    override fun toString(): String = "AuthenticationResult(id=$id)"
}

/**
 * A sign-in either done, or waiting for the user to verify a mobile number first.
 */
sealed class MaybeAuthenticationResult {
    class Success(private val authenticationResult: AuthenticationResult) : MaybeAuthenticationResult() {
        fun getAuthenticationResult(): AuthenticationResult = authenticationResult
    }

    data class VerifyMobile(val session: String) : MaybeAuthenticationResult()
}

/**
 * The sign-in server's reply to every endpoint that signs in.
 */
class AuthResponse : BaseResponse() {
    var id: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var expiresAtSec: String? = null
    var isNewRegister: Boolean = false
    var login: Long? = null
    var nick: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var session: String? = null
}

/**
 * An error reply becomes Left; a reply without a token is Right(null).
 */
fun toAuthenticationResult(response: AuthResponse): Either<Throwable, AuthenticationResult?> =
    when (val checked = toEither(response)) {
        is Left -> checked
        is Right -> Right(checked.value.accessToken?.let {
            // The pairs themselves are never null; the mapNotNull step drops pairs whose value is
            // null, so the map holds only the fields the server sent, plus isNewRegister, which is
            // always present.
            AuthenticationResult(listOfNotNull(
                "id" to response.id, "accessToken" to it, "refreshToken" to response.refreshToken,
                "expiresAtSec" to response.expiresAtSec, "isNewRegister" to response.isNewRegister, "login" to response.login,
                "nick" to response.nick, "avatar" to response.avatar, "mobile" to response.mobile
            ).mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
        })
    }

/**
 * The token wins: a reply with both a token and a session is Success, and a reply with neither
 * fails as malformed.
 */
internal fun toMaybeAuthenticationResult(response: AuthResponse): Either<Throwable, MaybeAuthenticationResult> =
    when (val result = toAuthenticationResult(response)) {
        is Left -> result
        is Right -> result.value?.let { Right(MaybeAuthenticationResult.Success(it)) }
            ?: response.session?.let { Right(MaybeAuthenticationResult.VerifyMobile(it)) }
            ?: Left(IllegalArgumentException("malformed auth response"))
    }

/**
 * Posts body to api and reads the reply as a sign-in; any failure is tagged with descriptor.
 */
internal fun <A : Any> AuthClient.postForAuthentication(
    api: String,
    body: A,
    android: Context,
    descriptor: Descriptor,
    callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
): () -> Unit =
    network.send(
        NetworkClient.Params("POST", baseURL + api, emptyMap(), emptyMap(), body, AuthResponse::class.java),
        android
    ) { result ->
        val mapped = when (result) {
            is Left -> result
            is Right -> toMaybeAuthenticationResult(result.value)
        }
        // Network failures and error replies alike are wrapped once in a ProcessorException naming
        // descriptor; a success passes through unchanged.
        callback(when (mapped) {
            is Left -> Left(ProcessorException.of(mapped.value, listOf(descriptor)))
            is Right -> mapped
        })
    }
