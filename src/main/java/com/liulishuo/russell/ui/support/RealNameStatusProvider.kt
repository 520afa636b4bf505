package com.liulishuo.russell.ui.support

/**
 * The signed-in user's real-name status, as the host app last learned it; null when unknown.
 */
object RealNameStatusProvider {
    class Status(val isWeakBinding: Boolean)

    @Volatile
    var status: Status? = null
}
