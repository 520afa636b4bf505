/*
 * Each error is replaced by a new UserActionsModel built with its default arguments; the error
 * itself is neither logged nor inspected.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.vira.today.model.UserActionsModel

import rx.functions.Func1

/**
 * fallback the api which fetch user actions.
 */
private object UserActionsFallback : Func1<Throwable, UserActionsModel> {
    override fun call(error: Throwable) =
            error.fallbackUserActions()

    fun Throwable.fallbackUserActions(): UserActionsModel {
        return UserActionsModel()
    }
}
