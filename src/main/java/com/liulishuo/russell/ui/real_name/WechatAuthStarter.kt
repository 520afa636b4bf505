/*
 * Turns each InitiateOAuthCode element into a pending authentication paired with NextType.wechat
 * for the result processor. OAuth starts from the fragment's activity, and binder.loginWith wraps
 * it under the "wechat" label.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.InitiateOAuthCode
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.ui.real_name.Login.NextType
import io.reactivex.Single
import io.reactivex.functions.Function

private class WechatAuthStarter(
    private val authClient: LoginAuthClient,
    private val binder: LoginBinder
) : Function<Any, Pair<Single<MaybeAuthenticationResult>, NextType>> {

    override fun apply(it: Any): Pair<Single<MaybeAuthenticationResult>, NextType> {
        // Elements of any other type throw ClassCastException here.
        return startWechatAuth(it as InitiateOAuthCode)
    }

    private fun startWechatAuth(wechat: InitiateOAuthCode): Pair<Single<MaybeAuthenticationResult>, NextType> {
        // requireActivity throws IllegalStateException if the fragment has no activity when this
        // runs.
        return binder.loginWith(
            authClient.startOAuth(
                wechat,
                binder.outer.fragment.requireActivity()
            ),
            "wechat"
        ) to NextType.wechat
    }
}
