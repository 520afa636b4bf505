package com.liulishuo.russell

import android.content.Context
import android.content.Intent
import io.reactivex.Single

/**
 * What runs before the sign-in screens; an app wraps the default with its own launchers.
 */
interface PreludeConfig {
    /**
     * The result a sign-in screen hands back for a finished sign-in; null hands back the plain
     * authentication result.
     */
    fun Context.onAuthenticated(result: AuthenticationResult): Single<Intent>? = null

    /** Shows the app's sign-in, where a signed-in step finds no session. */
    fun Context.login() = Unit

    /** The screen of the other sign-in methods, offered beside one-tap. */
    fun Context.loginIntent(): Single<Intent> = Single.error(UnsupportedOperationException("no sign-in screen"))

    object Default : PreludeConfig
}
