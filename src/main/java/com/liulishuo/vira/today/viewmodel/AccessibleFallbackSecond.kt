package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.today.AccessibleModel

import rx.functions.Func1

/**
 * Maps any Throwable, null included, to AccessibleModel.DEFAULT; the error's type and message are
 * never read.
 */
private object AccessibleFallbackSecond : Func1<Throwable, AccessibleModel> {
    override fun call(error: Throwable?) =
            error.fallbackAccessible()

    fun Throwable?.fallbackAccessible(): AccessibleModel {
        return AccessibleModel.DEFAULT
    }
}
