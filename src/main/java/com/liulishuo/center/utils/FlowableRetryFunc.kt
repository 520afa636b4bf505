/*
 * Passes an error to the header's accept, then returns a Flowable, built through Flowable.a, that
 * emits one Unit and completes once the header's scheduleRetry runs its block; apply only
 * delegates to retryAfterLogging.
 */
package com.liulishuo.center.utils

import io.reactivex.Flowable
import io.reactivex.functions.Function

internal class FlowableRetryFunc(private val header: VocabBackDetailHeader) : Function<Flowable<Throwable>, Flowable<Unit>> {

    fun retryAfterLogging(throwableObservable: Flowable<Throwable>): Flowable<Unit> =
            throwableObservable.c { throwable ->
                header.accept(throwable)
                Flowable.a<Unit> { subscriber ->
                    header.scheduleRetry {
                        subscriber.onNext(Unit)
                        subscriber.onComplete()
                    }
                }
            }

    override fun apply(o: Flowable<Throwable>): Flowable<Unit> = retryAfterLogging(o)
}
