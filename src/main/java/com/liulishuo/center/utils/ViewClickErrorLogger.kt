package com.liulishuo.center.utils

import com.liulishuo.logging.Logger
import io.reactivex.functions.Consumer

/**
 * a default error logger for [safeClick]
 */
internal object ViewClickErrorLogger : Consumer<Throwable> {
    /**
     * Logs at warn level without a stack trace; the click stream has already ended.
     */
    override fun accept(e: Throwable) {
        Logger.logWarn("ViewExtensions", "onError:$e")
    }
}
