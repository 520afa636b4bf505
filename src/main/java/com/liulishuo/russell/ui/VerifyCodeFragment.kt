/*
 * Runs the verification-code step of binding a mobile number. It reads a bind session and token
 * from the fragment's arguments, watches the code field, and submits the code once it holds six
 * digits, passing success or failure to a parent BindView. A resend button stays locked behind a
 * 60-second countdown; once unlocked, it asks again for a code using the stored mobile and token.
 * Listeners and requests are registered in one CompositeDisposable that becomes lifetime, and
 * onDestroyView disposes it. The first submit attempt and the countdown are deferred until
 * onViewStateRestored runs restoreAction.
 */
package com.liulishuo.russell.ui

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.BindFinal
import com.liulishuo.russell.BindMobileCode
import com.liulishuo.russell.BindMobileSession
import com.liulishuo.russell.VerificationCode
import com.liulishuo.russell.api.generic.GenericApi
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.internal.emptyAction
import com.liulishuo.russell.bindMobileProcessor
import kotlin.properties.Delegates

class VerifyCodeFragment : Fragment() {
    private val logger = createLogger("verify")

    // Replacing the value invokes (disposes) the previous one.
    var lifetime: () -> Unit by Delegates.observable(emptyAction) { _, old, _ -> old() }

    /**
     * Keeps session and token in the fragment's arguments Bundle rather than in fields. Each
     * setter creates a Bundle if none exists and assigns it back to arguments.
     */
    inner class VerifyCodeState {
        var session: BindMobileSession?
            get() = arguments?.getParcelable("session")
            set(value) {
                arguments = (arguments ?: Bundle()).apply {
                    putParcelable("session", value)
                }
            }

        var token: String?
            get() = arguments?.getString("token")
            set(value) {
                arguments = (arguments ?: Bundle()).apply {
                    putString("token", value)
                }
            }
    }

    val state = VerifyCodeState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.rs_bind_mobile_code, container, false)
        val hint = view.findViewById<TextView>(R.id.tv_rs_bind_mobile_code_hint)
        val et = view.findViewById<GridEditText>(R.id.ed_rs_bind_mobile_code)

        // Waits one second, then focuses the code field and asks the input method to show the
        // keyboard. It does nothing if the context is gone or the service is not an
        // InputMethodManager.
        et.postDelayed(
            object : Runnable {
                override fun run() {
                    et.requestFocus()
                    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
                        restartInput(view)
                        showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            },
            1000
        )

        val button = view.findViewById<Button>(R.id.bt_rs_bind_mobile_code_resend)

        val disposable = CompositeDisposable()

        val session = state.session
        val mobile: String? = session?.mobile
        // Mobile, session and token must all be present. Otherwise the parent gets an
        // IllegalArgumentException, restoreAction stays null, and lifetime receives an empty
        // disposable.
        if (session != null && mobile != null) {
            val token = state.token
            if (token != null) {
                val formattedNumber = mobile.formatPhoneNumber()
                hint.text = getString(R.string.rs_bind_mobile_code_hint, formattedNumber)

                // Replacing the value invokes (disposes) the previous one.
                var counter: () -> Unit by Delegates.observable(emptyAction) { _, old, _ -> old() }

                // Locks the button and starts a fresh 60-second countdown. Because counter
                // disposes its previous value on assignment, calling this again cancels any
                // running timer, so only one countdown is active at a time.
                fun resetButtonTimer() {
                    button.isEnabled = false
                    button.setOnClickListener(null)
                    button.text = getString(R.string.rs_bind_mobile_resend_timer, 60)

                    val timer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division truncates the seconds, so 45,300 ms remaining shows
                            // 45.
                            button.text = getString(
                                R.string.rs_bind_mobile_resend_timer,
                                millisUntilFinished / 1000
                            )
                        }

                        override fun onFinish() {
                            button.isEnabled = true
                            button.text = getText(R.string.rs_bind_mobile_resend_code)
                            // Each resend click restarts the countdown and sends
                            // BindMobileCode(mobile, token, false) through bindMobileProcessor.
                            // The result goes to the parent's onMobileSessionBound or onError.
                            button.setOnClickListener { v ->
                                resetButtonTimer()
                                (parentFragment as? BindView)?.dismissLoading()
                                // Supplies GenericApi with the AuthConfig delegated to
                                // BindMobileFragment.env, which the request builders are called
                                // against.
                                val api = object :
                                    GenericApi, AuthConfig by BindMobileFragment.env {}
                                val request = with(api) {
                                    bindMobileProcessor.genericApi1 { result: Either<Throwable, BindMobileSession> ->
                                        (parentFragment as? BindView)?.apply {
                                            when (result) {
                                                is Right -> {
                                                    onMobileSessionBound(result.value)
                                                }
                                                is Left -> {
                                                    onError(result.value)
                                                }
                                            }
                                        }
                                    }
                                }
                                request.step1(
                                    BindMobileCode(mobile, token, false),
                                    v.context
                                )
                                // Registers the request's cancel in the view-wide disposable
                                // declared in onCreateView, not in the timer-only one below, so
                                // destroying the view cancels an in-flight resend.
                                disposable.addOrDispose(request::cancel)
                            }

                        }
                    }

                    // Wraps the timer's cancel, so reassigning counter, including the teardown's
                    // assignment of emptyAction, stops this timer.
                    val disposable = CompositeDisposable().apply {
                        addOrDispose(timer::cancel)
                    }
                    counter = disposable

                    timer.start()
                }

                fun updateEvents() {
                    // Trims the text, keeps only ASCII digits and accepts exactly six. For
                    // example, "12-34-56" becomes "123456" and is submitted, while "1234567" gives
                    // null and nothing is sent.
                    val code = et.text?.trim().toString().filter { "0123456789".contains(it) }.run {
                        if (length == 6) this else null
                    }
                    if (code != null) {
                        // Reads the session from the arguments again at each attempt. If it has
                        // gone missing, the parent is told "empty session".
                        val session = state.session
                        if (session != null) {
                            val api = object :
                                GenericApi, AuthConfig by BindMobileFragment.env {}
                            (parentFragment as? BindView)?.dismissLoading()
                            // If the fragment is detached, the code is dropped without any
                            // callback.
                            val activity = activity
                            if (activity != null) {
                                val request = with(api) {
                                    session.genericApi1 { result: Either<Throwable, BindFinal.Response> ->
                                        (parentFragment as? BindView)?.apply {
                                            when (result) {
                                                is Right -> {
                                                    onBindFinished(result.value)
                                                }
                                                is Left -> {
                                                    onError(result.value)
                                                }
                                            }
                                        }
                                    }
                                }
                                // A request is sent for every edit that leaves six digits in the
                                // field. Each request's cancel is added to the shared disposable,
                                // so all pending requests end with the view.
                                request.step1(VerificationCode(code), activity)
                                disposable.addOrDispose(request::cancel)
                            }
                        } else {
                            (parentFragment as? BindView)?.onError(IllegalArgumentException("empty session"))
                        }
                    }
                }

                // Checks the field after every edit. Its removal is registered before it is
                // attached, so disposal always detaches it.
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        updateEvents()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }.also {
                    disposable.addOrDispose { et.removeTextChangedListener(it) }
                    et.addTextChangedListener(it)
                }
                // On teardown this cancels any running countdown through counter and leaves the
                // button disabled with no click handler.
                disposable.addOrDispose {
                    counter = emptyAction
                    button.isEnabled = false
                    button.setOnClickListener(null)
                    button.text = getText(R.string.rs_bind_mobile_resend_code)
                }

                // Deferred so that it runs after the framework restores the field's text. A code
                // already present is then submitted, and the countdown starts.
                restoreAction = {
                    updateEvents()
                    resetButtonTimer()
                }
            } else {
                (parentFragment as? BindView)?.onError(IllegalArgumentException("empty token"))
            }
        } else {
            (parentFragment as? BindView)?.onError(IllegalArgumentException("empty session"))
        }

        // Replacing lifetime disposes the disposable of any earlier view before this one takes
        // over.
        lifetime = disposable

        return view
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs the deferred setup once. Clearing it stops a second restore without a new
        // onCreateView from repeating the submit or restarting the timer.
        restoreAction?.invoke()
        restoreAction = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Assigning emptyAction invokes the stored disposable. This removes the watcher, cancels
        // requests and the timer, and resets the button.
        lifetime = emptyAction
    }

    /**
     * Set only by onCreateView when session, mobile and token are all present.
     */
    private var restoreAction: (() -> Unit)? = null
}
