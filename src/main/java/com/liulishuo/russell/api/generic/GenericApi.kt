package com.liulishuo.russell.api.generic

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.Descriptor
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left

/**
 * Something started that can be called off.
 */
interface CancellableApi {
    fun cancel()

    companion object {
        fun disposable(action: () -> Unit): CancellableApi {
            val disposable = CompositeDisposable().apply { addOrDispose(action) }
            return object : CancellableApi {
                override fun cancel() = disposable()
            }
        }
    }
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

/**
 * A two-step flow: it runs once both step1 and step2 have given their input.
 */
interface GenericStepApi<A, B> : CancellableApi {
    fun step1(input: A, android: Context)

    fun step2(input: B, android: Context)
}

/**
 * Runs this endpoint on client once step1's and step2's inputs are in; the result comes on the main
 * thread, tagged with parent when it fails, and never after cancel.
 */
fun <A, B, R> Endpoint<Pair<A, B>, R>.create(
    client: AuthClient,
    parent: Descriptor? = null,
    callback: (Either<Throwable, R>) -> Unit
): GenericStepApi<A, B> {
    val endpoint = this
    return object : GenericStepApi<A, B> {
        private val disposable = CompositeDisposable()
        private val main = Handler(Looper.getMainLooper())
        private var first: A? = null
        private var second: B? = null

        override fun step1(input: A, android: Context) {
            first = input
            val b = second ?: return
            start(input, b, android)
        }

        override fun step2(input: B, android: Context) {
            second = input
            val a = first ?: return
            start(a, input, android)
        }

        private fun start(a: A, b: B, android: Context) {
            disposable.addOrDispose(with(endpoint) {
                client.invoke(a to b, android) { result ->
                    val tagged = if (result is Left && parent != null) Left(ProcessorException.of(result.value, listOf(parent))) else result
                    main.post { if (!disposable.isDisposed) callback(tagged) }
                }
            })
        }

        override fun cancel() = disposable()
    }
}

/**
 * Runs this endpoint on client when step1 gives its input; the result comes on the main thread.
 */
fun <A, R> Endpoint<A, R>.create(client: AuthClient, callback: (Either<Throwable, R>) -> Unit): GenericSingleStepApi<A> =
    object : GenericApi, AuthConfig by client {}.run { genericApi1(callback) }
