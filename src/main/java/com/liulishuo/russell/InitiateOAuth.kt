package com.liulishuo.russell

import android.content.Context
import androidx.annotation.Keep
import com.liulishuo.russell.internal.Either

/**
 * Trades the authorisation code a provider's app handed back (WeChat) for the user's tokens.
 */
@Keep
data class InitiateOAuthCode(val provider: String, val code: String, val appId: AppIdKind) {
    companion object : Endpoint<InitiateOAuthCode, MaybeAuthenticationResult>() {
        val api = ApiPaths.oauthCodePath()

        override val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api"
        }

        override operator fun AuthClient.invoke(
            input: InitiateOAuthCode,
            android: Context,
            callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
        ): () -> Unit = postForAuthentication(api, input, android, descriptor, callback)
    }
}

/**
 * Trades the token and user id a provider's SDK handed back (QQ, Weibo) for the user's tokens.
 */
@Keep
data class InitiateOAuthImplicit(val provider: String, val accessToken: String, val openId: String) {
    companion object : Endpoint<InitiateOAuthImplicit, MaybeAuthenticationResult>() {
        val api = ApiPaths.oauthCodePath()

        override val descriptor = object : Descriptor {
            override fun toString(): String = "Processor for at $api (implicit)"
        }

        override operator fun AuthClient.invoke(
            input: InitiateOAuthImplicit,
            android: Context,
            callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
        ): () -> Unit = postForAuthentication(api, input, android, descriptor, callback)
    }
}
