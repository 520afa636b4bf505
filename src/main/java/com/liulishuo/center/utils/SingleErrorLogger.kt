package com.liulishuo.center.utils

import com.liulishuo.logging.Logger
import io.reactivex.functions.Consumer

/**
 * a default error consumer that logs the error of a Single
 */
object SingleErrorLogger : Consumer<Throwable> {
    /**
     * Only logs under a fixed tag; nothing is rethrown.
     */
    override fun accept(e: Throwable) {
        Logger.logException("RxExtensions", e, "Single2.onError")
    }
}
