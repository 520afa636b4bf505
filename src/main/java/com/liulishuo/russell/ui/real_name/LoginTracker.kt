/*
 * Success consumer that records the login-result event with status "0" for its channel, ignoring
 * the value.
 */
package com.liulishuo.russell.ui.real_name

import io.reactivex.functions.Consumer

private class LoginTracker<T>(
        private val owner: Login,
        private val channel: String
) : Consumer<T> {

    override fun accept(t: T) {
        owner.fragment.tracker.track(
                "click_${channel}_result_login",
                mapOf("login_status" to "0")
        )
    }

}
