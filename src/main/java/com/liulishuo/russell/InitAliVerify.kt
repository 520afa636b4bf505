/*
 * Shows a CaptchaDialog on the UI thread for the given scene and prefix and delivers its outcome
 * to callback as an Either. A non-null captcha result becomes Right(Response). A null result
 * becomes a GeeTestGenericException, and cancelling the dialog becomes a
 * GeeTestCancelledException. The returned function sets a shared flag, which is checked before the
 * dialog is built and at the start of each listener method, and then dismisses the dialog on the
 * UI thread.
 */
package com.liulishuo.russell

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.liulishuo.russell.geetest.CaptchaDialog
import com.liulishuo.russell.internal.CancelToken
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import java.util.concurrent.atomic.AtomicBoolean

/**
 * initialize AliVerify, as the arguments tell
 *
 * @property sceneId the argument to initialize AliVerify
 * @property prefix the argument to initialize AliVerify
 */
@Keep
data class InitAliVerify(
        val activity: Activity,
        val sceneId: String,
        val prefix: String
) : Action<InitAliVerify, InitAliVerify.Response> by Action.generate(Companion) {

    /**
     * result of the successful initialization
     *
     * @property sceneId the arguments as what we input to initialize AliVerify
     * @property captchaVerifyParam the verification result returned by the captcha
     */
    @Keep
    data class Response(val sceneId: String, val captchaVerifyParam: String)

    companion object : BaseAction<InitAliVerify, Response>() {
        override val descriptor = Descriptor

        override fun RussellScope.invoke(
                input: InitAliVerify,
                android: Context,
                callback: (Either<Throwable, Response>) -> Unit
        ): () -> Unit {
            val cancelToken = CancelToken()
            // AtomicBoolean lets the flag be set from whatever thread calls the returned function
            // while the UI callbacks read it.
            val cancelled = AtomicBoolean(false)
            var dialog: CaptchaDialog? = null
            UI.invoke {
                // If cancellation ran before this UI task, no dialog is created, so later
                // dismissal has nothing to close.
                if (cancelled.get()) return@invoke
                CaptchaDialog(android, input.sceneId, input.prefix, object: CaptchaDialog.Listener {
                    override fun onResult(s: String?) {
                        if (cancelled.get()) return
                        fun resultHandle(): Either<Throwable, Response> {
                            val result = s?.let {
                                Response(input.sceneId, it)
                            }
                            if (result != null) {
                                return Right(result)
                            }

                            // This is reached only when s is null, so the exception message here
                            // is always "empty result".
                            return Left(GeeTestGenericException(s ?: "empty result"))
                        }

                        // Any exception thrown while building the result is caught and reported as
                        // Left instead of escaping the listener.
                        val safeResult: Either<Throwable, Either<Throwable, Response>> = try {
                            Right(resultHandle())
                        } catch (e: Throwable) {
                            Left(e)
                        }
                        // Flattens the nested Either: Left(e) stays Left(e), and Right(Right(r))
                        // becomes Right(r).
                        val result: Either<Throwable, Response> = when (safeResult) {
                            is Left -> safeResult
                            is Right -> safeResult.value
                        }
                        callback(result)
                    }

                    override fun onCancel() {
                        if (cancelled.get()) return
                        callback(Left(GeeTestCancelledException(0)))
                    }

                }).also { dialog = it }.show()
            }

            return {
                cancelled.set(true)
                cancelToken()
                // Dismissal is posted to the UI thread; dialog is still null if the show task has
                // not run yet.
                UI.invoke { dialog?.dismiss() }
            }
        }

    }

    /**
     * descriptor of InitAliVerify
     */
    object Descriptor : ActionDescriptor
}
