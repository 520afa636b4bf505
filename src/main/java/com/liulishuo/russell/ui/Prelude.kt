package com.liulishuo.russell.ui

import android.content.Context
import android.content.Intent
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.russell.PreludeConfig
import io.reactivex.Single

/**
 * The prelude of delegateTo whose finished sign-ins are handed back as hook makes them.
 */
fun wrapPrelude(
    delegateTo: PreludeConfig,
    hook: Context.(AuthenticationResult) -> Single<Intent>
): PreludeConfig = object : PreludeConfig by delegateTo {
    override fun Context.onAuthenticated(result: AuthenticationResult): Single<Intent>? = hook(result)
}
