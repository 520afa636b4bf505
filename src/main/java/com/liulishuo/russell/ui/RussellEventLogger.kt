package com.liulishuo.russell.ui

/**
 * The host app's analytics, which the sign-in screens' events are handed to.
 */
interface RussellEventLogger {
    fun logEvent(category: String, name: String, params: Map<String, Any>)

    fun logCategoryEvent(category: String, name: String, params: Map<String, Any>)

    class Registry {
        @Volatile
        var logger: RussellEventLogger? = null
            private set

        fun setLogger(logger: RussellEventLogger) {
            this.logger = logger
        }
    }

    companion object {
        val registry = Registry()
    }
}
