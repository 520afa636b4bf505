/*
 * Sends verbose log messages only in debuggable or preview builds. The lazy variant skips building
 * the message when logging is off.
 */
package com.liulishuo.vira.book.tetris

import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.AppInfo

object TetrisLogger {

    private fun isLogEnabled() = AppInfo.isDebuggable() || AppInfo.isPreview()

    fun logDebug(tag: String, msg: String) {
        if (isLogEnabled()) {
            Logger.logVerbose(tag, msg)
        }
    }

    fun logDebugLazy(tag: String, msgClosure: () -> String) {
        if (isLogEnabled()) {
            Logger.logVerbose(tag, msgClosure())
        }
    }
}
