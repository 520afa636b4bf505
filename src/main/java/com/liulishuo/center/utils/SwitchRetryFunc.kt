/*
 * Maps each error to a retry signal: header.call receives the error, then an Observable emits one
 * Unit and completes once header.scheduleRetry runs its block.
 */
package com.liulishuo.center.utils

import rx.Observable
import rx.functions.Func1

private class SwitchRetryFunc(private val header: VocabBackDetailExampleHeader) : Func1<Observable<out Throwable>, Observable<*>> {

    override fun call(observable: Observable<out Throwable>): Observable<Unit> {
        // switchMap unsubscribes from the previous wait when another error arrives.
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
