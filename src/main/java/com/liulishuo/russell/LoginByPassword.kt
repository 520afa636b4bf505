/*
 * Password sign-in: the companion is the endpoint that posts a LoginByPassword body to the
 * password path and reads the reply through postForAuthentication.
 */
package com.liulishuo.russell

import android.content.Context
import androidx.annotation.Keep
import com.liulishuo.russell.internal.Either

/**
 * Signs in with an account name and password; the network's encoder encrypts the password.
 */
@Keep
data class LoginByPassword(
    val username: String,
    val password: String
) {
    object RequestDescriptor : Descriptor {
        override fun toString(): String = "Processor for at ${LoginByPassword.api}"
    }

    companion object : Endpoint<LoginByPassword, MaybeAuthenticationResult>() {
        val api = ApiPaths.passwordLoginPath()

        override val descriptor = object : Descriptor {
            override fun toString(): String = "LoginByPassword"
        }

        /**
         * Failures are tagged with RequestDescriptor, which names the path, not with descriptor,
         * whose text is only "LoginByPassword".
         */
        override operator fun AuthClient.invoke(
            input: LoginByPassword,
            android: Context,
            callback: (Either<Throwable, MaybeAuthenticationResult>) -> Unit
        ): () -> Unit = postForAuthentication(api, input, android, RequestDescriptor, callback)
    }
}
