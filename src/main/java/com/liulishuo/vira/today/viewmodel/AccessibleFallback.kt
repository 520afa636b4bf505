/*
 * Turns any error from the accessible fetch into AccessibleModel.DEFAULT, so an Rx error handler
 * can emit that default in place of the error.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.today.AccessibleModel

import rx.functions.Func1

/**
 * fallback the api which fetch accessible
 */
private object AccessibleFallback : Func1<Throwable, AccessibleModel> {
    override fun call(error: Throwable?) =
            error.fallbackAccessible()

    fun Throwable?.fallbackAccessible(): AccessibleModel {
        return AccessibleModel.DEFAULT
    }
}
