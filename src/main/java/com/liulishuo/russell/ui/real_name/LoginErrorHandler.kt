/*
 * Handles a failed login. It first records a login_error event with login_platform "0" on the
 * fragment's tracker, and only then hands the same error and the fragment to the login callback.
 */
package com.liulishuo.russell.ui.real_name

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Consumer

private class LoginErrorHandler(
    private val callback: Login.LoginCallback,
    private val flow: Flowable<*>,
    private val binder: LoginBinder,
    private val source: Observable<*>
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        binder.outer.fragment.tracker.track("login_error", mapOf("login_platform" to "0"))
        callback.onError(binder.outer.fragment, it)
    }
}
