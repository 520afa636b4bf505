/*
 * Error consumer that records the login-result event with status "1" for its channel, whatever the
 * type of the error.
 */
package com.liulishuo.russell.ui.real_name

import io.reactivex.functions.Consumer

private class LoginErrorTracker<T>(
        private val owner: Login,
        private val channel: String
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        owner.fragment.tracker.track(
                "click_${channel}_result_login",
                mapOf("login_status" to "1")
        )
    }
}
