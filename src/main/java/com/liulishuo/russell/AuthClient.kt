package com.liulishuo.russell

/**
 * A configured client: the receiver that every endpoint runs on.
 */
interface AuthClient : AuthConfig {
    companion object {
        @Volatile
        var isDebug: Boolean = false
            private set

        @JvmStatic
        fun setDebug(debug: Boolean) {
            isDebug = debug
        }
    }
}
