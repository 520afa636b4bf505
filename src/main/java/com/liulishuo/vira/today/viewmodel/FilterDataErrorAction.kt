package com.liulishuo.vira.today.viewmodel

import com.liulishuo.logging.Logger

import rx.functions.Action1

/**
 * Logs a failed filter-data load under the TodayVM tag, without rethrowing or recovering.
 */
internal object FilterDataErrorAction : Action1<Throwable> {
    override fun call(error: Throwable) {
        Logger.logException("TodayVM", error, "get filter data failed")
    }
}
