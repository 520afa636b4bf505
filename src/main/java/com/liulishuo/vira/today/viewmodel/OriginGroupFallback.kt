package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.abtest.model.ABGroup

import rx.functions.Func1

/**
 * Replaces any error with ABGroup.ORIGIN, so a failed group lookup continues with that group; the
 * error is never read.
 */
private object OriginGroupFallback : Func1<Throwable, ABGroup> {
    override fun call(error: Throwable) =
            originGroup(error)

    fun originGroup(error: Throwable): ABGroup {
        return ABGroup.ORIGIN
    }
}
