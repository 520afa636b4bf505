package com.liulishuo.russell.api.generic

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either

/**
 * Something started that can be called off.
 */
interface CancellableApi {
    fun cancel()
}

/**
 * A one-step flow: step1 starts it with its input.
 */
interface GenericSingleStepApi<A> : CancellableApi {
    fun step1(input: A, android: Context)
}

/**
 * Runs endpoints for screens: the result comes on the main thread, and never after cancel.
 */
interface GenericApi : AuthClient {

    fun <A, B> Endpoint<A, B>.genericApi1(callback: (Either<Throwable, B>) -> Unit): GenericSingleStepApi<A> {
        val endpoint = this
        val client = this@GenericApi
        return object : GenericSingleStepApi<A> {
            private val disposable = CompositeDisposable()
            private val main = Handler(Looper.getMainLooper())

            override fun step1(input: A, android: Context) {
                disposable.addOrDispose(with(endpoint) {
                    client.invoke(input, android) { result ->
                        main.post { if (!disposable.isDisposed) callback(result) }
                    }
                })
            }

            override fun cancel() = disposable()
        }
    }
}
