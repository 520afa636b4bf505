/*
 * Success consumer that records the authorize-result event with status "0" for its channel; the
 * emitted value itself is ignored.
 */
package com.liulishuo.russell.ui.real_name

import io.reactivex.functions.Consumer

private class AuthorizeTracker<T>(
        private val owner: Login,
        private val channel: String
) : Consumer<T> {

    override fun accept(t: T) {
        owner.fragment.tracker.track(
                "click_${channel}_result_authorize",
                mapOf("authorize_status" to "0")
        )
    }

}
