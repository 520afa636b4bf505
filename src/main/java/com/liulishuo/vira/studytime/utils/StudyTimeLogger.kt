/*
 * Writes each study-time message or error to the shared Logger under one tag, then passes it on to
 * every session logger in the listeners list.
 */
package com.liulishuo.vira.studytime.utils

import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.logging.Logger

object StudyTimeLogger {
    private const val TAG = "StudyTimeHelper"

    private val listeners = ArrayList<GoodsSkuWrapper.SessionLogger>()

    fun log(message: String) {
        Logger.logDebug(TAG, message)
        listeners.forEach { it.log(message) }
    }

    fun logError(message: String, exception: Exception) {
        Logger.logException(TAG, exception, message)
        listeners.forEach { it.logError(message, exception) }
    }
}
