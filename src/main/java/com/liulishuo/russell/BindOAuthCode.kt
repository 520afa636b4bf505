package com.liulishuo.russell

import com.liulishuo.russell.network.BaseResponse

/**
 * Binding a provider's account to the signed-in one.
 */
class BindOAuthCode {
    class Response : BaseResponse() {
        var provider: String? = null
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
