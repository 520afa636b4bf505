/*
 * Reports a book error to the monitor under the BookErrors tag and code, adding the throwable's
 * message when one is given.
 */
package com.liulishuo.vira.book.utils

import com.liulishuo.center.monitor.MonitorManager

fun MonitorManager.recordBookThrowable(errorDescription: String, throwable: Throwable? = null) {
    // For example, "load failed" with a throwable whose message is "timeout" becomes "load failed,
    // ThrowableMsg: timeout".
    val descriptionWithThrowableMsg =
            throwable?.let { appendThrowableMsg(errorDescription, it) } ?: errorDescription
    getMonitor().onEvent(BookErrors.INSTANCE.tag, BookErrors.INSTANCE.errorCode, descriptionWithThrowableMsg)
}

private fun appendThrowableMsg(message: String, throwable: Throwable) =
        "$message, ThrowableMsg: ${throwable.message}"
