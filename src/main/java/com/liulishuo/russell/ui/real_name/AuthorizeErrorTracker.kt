/*
 * Error consumer that records the authorize-result event for one channel, for example
 * "click_huawei_result_authorize" for channel "huawei", and marks the attempt as cancelled or
 * failed.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.AuthorizeCancelledException
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.unwrap
import io.reactivex.functions.Consumer

private class AuthorizeErrorTracker<T>(
        private val owner: Login,
        private val channel: String
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Unwraps up to two levels of ProcessorException to reach the underlying cause.
        var cause = error
        (cause as? ProcessorException)?.unwrap()?.let { cause = it }
        (cause as? ProcessorException)?.unwrap()?.let { cause = it }
        // Status "2" means cancelled and "1" any other failure; a cancellation wrapped twice in
        // ProcessorException still gives "2", but one wrapped three times gives "1".
        owner.fragment.tracker.track(
                "click_${channel}_result_authorize",
                mapOf(
                        "authorize_status" to if (cause is AuthorizeCancelledException) "2" else "1"
                )
        )
    }
}
