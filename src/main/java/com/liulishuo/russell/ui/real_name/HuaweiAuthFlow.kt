/*
 * Turns an implicit OAuth initiation into a Huawei authentication Single paired with
 * NextType.huawei; apply only delegates to the extension function below.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.Pair

private class HuaweiAuthFlow(
    private val api: RxAuthApi,
    private val lambda: Login
) : Function<InitiateOAuthImplicit, Pair<Single<MaybeAuthenticationResult>, Login.NextType>> {

    override fun apply(it: InitiateOAuthImplicit) = it.toHuaweiAuthPair()

    /**
     * Authenticates against the fragment's activity, which throws if the fragment is detached,
     * then wraps the Single with login tracking under channel "huawei".
     */
    fun InitiateOAuthImplicit.toHuaweiAuthPair() = lambda.trackLoginResult(
            api.authenticate(this, lambda.fragment.requireActivity()),
            "huawei"
    )
            .let { it to Login.NextType.huawei }
}
