/*
 * Turns each InitiateOAuthImplicit element into a pending authentication paired with NextType.qq,
 * so later steps can report the platform. OAuth is started from the fragment's activity and
 * wrapped by binder.loginWith under the "qq" label.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.ui.real_name.Login.NextType
import io.reactivex.Single
import io.reactivex.functions.Function

private class QqAuthStarter(
    private val authClient: LoginAuthClient,
    private val binder: LoginBinder
) : Function<Any, Pair<Single<MaybeAuthenticationResult>, NextType>> {

    override fun apply(it: Any): Pair<Single<MaybeAuthenticationResult>, NextType> {
        // Any element that is not an InitiateOAuthImplicit throws ClassCastException here.
        return startQqAuth(it as InitiateOAuthImplicit)
    }

    private fun startQqAuth(qq: InitiateOAuthImplicit): Pair<Single<MaybeAuthenticationResult>, NextType> {
        return binder.loginWith(
            authClient.startOAuth(
                qq,
                binder.outer.fragment.requireActivity()
            ),
            "qq"
        ) to NextType.qq
    }
}
