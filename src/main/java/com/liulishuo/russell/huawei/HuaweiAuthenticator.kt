/*
 * Builds authFlow, a callback-style step for Huawei implicit OAuth. It turns the incoming
 * parameters into an implicit-flow request for the provider "HUAWEI". It then hands that request,
 * with the same auth context, Android context and callback, to the shared initiate flow, and binds
 * Handlers.completion after it. Failures while building the request are wrapped with the input's
 * descriptors and passed to the callback without starting the flow. The composed function is built
 * once, when the property is initialized.
 */
package com.liulishuo.russell.huawei

import android.content.Context
import com.liulishuo.russell.AuthContext
import com.liulishuo.russell.Handlers
import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.OAuthImplicitParams
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.Processors
import com.liulishuo.russell.WithDescriptors
import com.liulishuo.russell.bind
import com.liulishuo.russell.initiateOAuthImplicit
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Success
import com.liulishuo.russell.internal.emptyAction
import com.liulishuo.russell.of
import com.liulishuo.russell.wrap

private val authFlow: (WithDescriptors<OAuthImplicitParams>, AuthContext, Context, (Either<Throwable, WithDescriptors<MaybeAuthenticationResult>>) -> Unit) -> () -> Unit =
    run {
        val initiateFlow = InitiateOAuthImplicit.initiateFlow.wrap()
        with(Processors) {
            // Builds the implicit OAuth request for the Huawei provider; failures go straight to the callback.
            val huaweiImplicit: (WithDescriptors<OAuthImplicitParams>, AuthContext, Context, (Either<Throwable, WithDescriptors<MaybeAuthenticationResult>>) -> Unit) -> () -> Unit =
                { p1, p2, p3, p4 ->
                    val reportFailure: (Either<Throwable, WithDescriptors<MaybeAuthenticationResult>>) -> () -> Unit =
                        {
                            p4(it)
                            emptyAction
                        }
                    val request: Either<Throwable, InitiateOAuthImplicit> =
                        try {
                            // Building the request may throw. The Throwable is captured as Left,
                            // wrapped by ProcessorException.of with p1's descriptors, and reported
                            // to p4. The returned cancel action is then emptyAction, since no flow
                            // was started.
                            Success(initiateOAuthImplicit(p1.result, "HUAWEI"))
                        } catch (e: Throwable) {
                            Left(e)
                        }
                    val mapped: Either<Throwable, InitiateOAuthImplicit> =
                        when (request) {
                            is Success -> request
                            is Left -> Left(ProcessorException.of(request.value, p1.descriptors))
                        }
                    when (mapped) {
                        is Left -> reportFailure(Left(mapped.value))
                        is Success -> initiateFlow(p1.withResult(mapped.value), p2, p3, p4)
                    }
                }
            huaweiImplicit
                .wrap()
                .bind(
                    Handlers.completion
                )
        }
    }
