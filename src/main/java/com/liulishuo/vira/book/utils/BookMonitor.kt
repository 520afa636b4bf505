package com.liulishuo.vira.book.utils

import com.liulishuo.center.monitor.MonitorManager

fun MonitorManager.recordCommonBookThrowable(errorDescription: String, throwable: Throwable? = null) {
    val descriptionWithThrowableMsg =
            throwable?.let { appendThrowableMsg(errorDescription, it) } ?: errorDescription
    monitor.recordError(BookErrors.tag, BookErrors.errorCode, descriptionWithThrowableMsg)
}

private fun appendThrowableMsg(message: String, throwable: Throwable) =
        "$message, ThrowableMsg: ${throwable.message}"
