/*
 * Any Throwable, null included, becomes a new default UserActionsModel, and the error is discarded
 * without logging.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.vira.today.model.UserActionsModel

import rx.functions.Func1

private object UserActionsFallbackSecond : Func1<Throwable, UserActionsModel> {
    override fun call(error: Throwable?) =
            error.fallbackUserActions()

    fun Throwable?.fallbackUserActions(): UserActionsModel {
        return UserActionsModel()
    }
}
