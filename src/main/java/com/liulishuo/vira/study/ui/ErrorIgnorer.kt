/*
 * Maps every throwable to a null actions model, discarding the error.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.model.today.ActionsModel
import rx.functions.Func1

internal object ErrorIgnorer : Func1<Throwable, ActionsModel?> {
    override fun call(t: Throwable): ActionsModel? {
        return null
    }
}
