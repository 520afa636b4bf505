package com.liulishuo.russell

import androidx.annotation.Keep
import com.liulishuo.russell.network.BaseResponse

/**
 * Binding a provider's account (its authorisation code for appId) to the signed-in account of token.
 */
@Keep
data class BindOAuthCode(val provider: String, val code: String, val appId: String, val token: String, val isSignup: Boolean) {
    @Keep
    class Response : BaseResponse() {
        var provider: String? = null
    }

    companion object {
        val api = ApiPaths.bindOAuthPath()

        val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api"
        }
    }
}

/**
 * A reply that carries its result.
 */
class AuthResponse2<T>(val result: T)

/**
 * The user backed out of a provider's authorisation.
 */
class AuthorizeCancelledException(val provider: String) : CancelledException("$provider authorisation cancelled")
