/*
 * Writes the SDK's own diagnostics to Logcat only after init has switched logging on. The
 * block-based loggers take a lambda, so the message is built only when logging is enabled, and any
 * null tag or message is replaced by a default.
 */
package com.liulishuo.thanossdk.utils

import android.util.Log

object ThanosSelfLog {

    private var enabled = false
    // also required by v() and the block loggers; set together with enabled in init()
    private var active = false

    fun init(isEnabled: Boolean) {
        this.enabled = isEnabled
        this.active = isEnabled
    }

    fun isEnabled(): Boolean = enabled

    /**
     * This checks only enabled and logs one level above the given priority, so Log.DEBUG (3) is
     * written at Log.INFO (4); a null tag becomes "unknown" here.
     */
    fun printLine(priority: Int, tag: String?, message: String?) {
        if (enabled) Log.println(
            priority + 1,
            tag ?: "unknown",
            message ?: "unknown")
    }

    fun v(tag: String?, message: String?) {
        if (enabled && active) Log.v(tag ?: "ThanosSelfLog", message ?: "unknown")
    }

    fun logVerbose(tag: String? = null, messageBlock: () -> String?) {
        logAt(LogLevel.V, tag, messageBlock)
    }

    fun logError(tag: String? = null, messageBlock: () -> String?) {
        logAt(LogLevel.E, tag, messageBlock)
    }

    /**
     * A null tag falls back to "ThanosSelfLog" here, unlike printLine, which uses "unknown".
     */
    private fun logAt(level: LogLevel, tag: String?, messageBlock: () -> String?) {
        if (enabled && active) {
            val realTag = tag ?: "ThanosSelfLog"
            when (level) {
                LogLevel.V -> Log.v(realTag, messageBlock() ?: "unknown")
                LogLevel.D -> Log.d(realTag, messageBlock() ?: "unknown")
                LogLevel.I -> Log.i(realTag, messageBlock() ?: "unknown")
                LogLevel.W -> Log.w(realTag, messageBlock() ?: "unknown")
                LogLevel.E -> Log.e(realTag, messageBlock() ?: "unknown")
            }
        }
    }

    enum class LogLevel {
        V, D, I, W, E
    }
}
