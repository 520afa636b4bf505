package com.liulishuo.vira.today.viewmodel

import com.liulishuo.vira.today.model.OperationType

import rx.functions.Func1

/**
 * Maps a flag to an operation type: true gives OperationType.ARIV and false gives
 * OperationType.DEFAULT.
 */
private object OperationTypeMapper : Func1<Boolean, OperationType> {
    override fun call(t: Boolean) =
            t.toOperationType()

    fun Boolean.toOperationType() =
            if (this) {
                OperationType.ARIV
            } else {
                OperationType.DEFAULT
            }
}
