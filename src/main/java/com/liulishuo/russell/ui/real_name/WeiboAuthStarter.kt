/*
 * Turns each InitiateOAuthImplicit element into a pending authentication paired with
 * NextType.weibo, and the pair's second half lets later steps know the platform. startOAuth runs
 * against the fragment's activity, and binder.loginWith wraps it under "weibo".
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.ui.real_name.Login.NextType
import io.reactivex.Single
import io.reactivex.functions.Function

private class WeiboAuthStarter(
    private val authClient: LoginAuthClient,
    private val binder: LoginBinder
) : Function<Any, Pair<Single<MaybeAuthenticationResult>, NextType>> {

    override fun apply(it: Any): Pair<Single<MaybeAuthenticationResult>, NextType> {
        // Any element that is not an InitiateOAuthImplicit throws ClassCastException here.
        return startWeiboAuth(it as InitiateOAuthImplicit)
    }

    private fun startWeiboAuth(weibo: InitiateOAuthImplicit): Pair<Single<MaybeAuthenticationResult>, NextType> {
        // requireActivity throws IllegalStateException if the fragment has no activity at this
        // point.
        return binder.loginWith(
            authClient.startOAuth(
                weibo,
                binder.outer.fragment.requireActivity()
            ),
            "weibo"
        ) to NextType.weibo
    }
}
