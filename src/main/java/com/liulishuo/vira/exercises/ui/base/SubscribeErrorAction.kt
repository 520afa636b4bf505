/*
 * Wraps error logging as an RxJava Action1 that logs the throwable with the failed Completable as
 * the log source.
 */
package com.liulishuo.vira.exercises.ui.base

import com.liulishuo.logging.Logger
import rx.Completable
import rx.functions.Action1

internal class SubscribeErrorAction(private val completable: Completable) : Action1<Throwable> {
    override fun call(t: Throwable) {
        Logger.logException(completable, t, "execute failed")
    }
}
