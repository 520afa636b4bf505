/*
 * Turns each error into a retry trigger by handing it to header.call and returning an Observable
 * that emits Unit and completes when header.scheduleRetry runs its block.
 */
package com.liulishuo.center.utils

import rx.Observable
import rx.functions.Func1

private class SwitchRetryFunc2(private val header: VocabBackDetailExampleHeader) : Func1<Observable<out Throwable>, Observable<*>> {

    override fun call(observable: Observable<out Throwable>): Observable<Unit> {
        // A newer error replaces any pending wait, because switchMap drops the previous inner
        // Observable.
        return observable.switchMap { throwable ->
            header.call(throwable)
            return@switchMap Observable.unsafeCreate<Unit>({ subscriber ->
                header.scheduleRetry {
                    subscriber.onNext(Unit)
                    subscriber.onCompleted()
                }
            })
        }
    }

}
