/*
 * Bridges callback-style endpoints to RxJava 2: toSingle runs an endpoint on this client and turns
 * its one Either answer into the Single's success or error.
 */
package com.liulishuo.russell.api.rxjava2

import android.content.Context
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import io.reactivex.Single

/**
 * Runs endpoints as RxJava 2 Singles; disposing cancels the call, and a failure comes tagged with
 * the endpoint.
 */
interface RxAuthApi : AuthClient {

    fun <A, B> Endpoint<A, B>.toSingle(input: A, android: Context): Single<B> {
        val endpoint = this
        return Single.create { emitter ->
            val cancel = with(endpoint) {
                // A Left becomes an error tagged with the endpoint's descriptor; tryOnError drops
                // it quietly if the subscriber has already disposed.
                this@RxAuthApi.invoke(input, android) { result ->
                    when (result) {
                        is Left -> emitter.tryOnError(ProcessorException.of(result.value, listOf(endpoint.descriptor)))
                        is Right -> emitter.onSuccess(result.value)
                    }
                }
            }
            // If the answer came synchronously, the emitter is already done and RxJava runs cancel
            // at once.
            emitter.setCancellable { cancel() }
        }
    }
}
