/*
 * Adapts GeeTest's GT3Listener to one Either callback: a dialog result is a success, and closing
 * or failing the captcha is a GeeTestException. A null callback ignores all three.
 */
package com.liulishuo.russell.geetest

import com.geetest.sdk.GT3Listener
import com.liulishuo.russell.GeeTestException
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right

/**
 * Hands a captcha's outcome to callback: the verified result, or why there is none.
 */
class GeetestListener(private val callback: ((Either<Throwable, String>) -> Unit)?) : GT3Listener() {
    override fun onDialogResult(result: String?) {
        // A null result counts as a failure with the message "empty result".
        callback?.invoke(result?.let { Right(it) } ?: Left(GeeTestException("empty result")))
    }

    override fun onClosed(num: Int) {
        callback?.invoke(Left(GeeTestException("closed $num")))
    }

    override fun onFailed(error: String?) {
        callback?.invoke(Left(GeeTestException(error ?: "failed")))
    }
}
