/*
 * Counts API calls in flight with an atomic counter and runs the registered callback each time the
 * count drops back to zero, so every onApiCallStart needs one matching onApiCallEnd.
 */
package com.liulishuo.thanossdk

import com.liulishuo.thanossdk.utils.ThanosSelfLog
import java.util.concurrent.atomic.AtomicInteger

object ApiCallCounter {
    private var idleCallback: Runnable? = null
    private val activeCalls = AtomicInteger(0)

    fun setIdleCallback(idleCallback: Runnable?) {
        this.idleCallback = idleCallback
    }

    fun onApiCallStart() {
        val count = activeCalls.incrementAndGet()
        ThanosSelfLog.logVerbose("ApiCallCounter") { "API调用开始 count=$count" }
    }

    fun onApiCallEnd() {
        val count = activeCalls.decrementAndGet()
        ThanosSelfLog.logVerbose("ApiCallCounter") { "API调用结束 remaining=$count" }

        // Only the call that brings the count to exactly zero fires the callback.
        if (count == 0) {
            idleCallback?.run()
        }
    }

    fun isZero(): Boolean = activeCalls.get() == 0

}
