/*
 * Shows the phone-binding flow as a bottom-anchored dialog that hosts one child page at a time in
 * russell_bind_mobile_root. On resume with no child page shown and a token argument present, it
 * installs the request page. When a session is bound it slides in the verify page on the back
 * stack. Progress, errors, success, cancel and the country picker all go to the hosting activity,
 * and are dropped when there is none.
 */
package com.liulishuo.russell.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.BindFinal
import com.liulishuo.russell.BindMobileSession
import com.liulishuo.russell.internal.CompositeDisposable

class BindMobileFragment : DialogFragment(), BindView {

    companion object EnvAccessor {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var env: AuthConfig
    }

    object Pages {
        sealed class PageStates {
            object IdlePage : PageStates()
            object RequestPage : PageStates()
            object VerifyPage : PageStates()
        }
    }

    init {
        // Set in the constructor so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.russell_dialog)
    }

    private val logger = createLogger("parent")

    private val tokenArguments = TokenArguments()

    private val pageResolver = PageResolver()

    inner class TokenArguments {

        val token: String?
            get() {
                return arguments?.getString("token")
            }
    }

    inner class PageResolver {

        // The first request or verify child fragment decides the page; none means idle.
        val currentPage: Pages.PageStates
            get() {
                // The list is walked in manager order, so if both pages were present the first one
                // listed would win.
                val fragments = childFragmentManager.fragments
                for (item in fragments) {
                    if (item is RequestCodeFragment) {
                        return Pages.PageStates.RequestPage
                    }
                    if (item is VerifyCodeFragment) {
                        return Pages.PageStates.VerifyPage
                    }
                }
                return Pages.PageStates.IdlePage
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Anchors the dialog window to the bottom edge at full width; nothing happens when there
        // is no dialog.
        dialog?.window?.attributes?.gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL

        val view = inflater.inflate(R.layout.rs_bind_mobile_dialog, container, false)
        view.findViewById<View>(R.id.rs_bind_mobile_back).setOnClickListener {
            onBackPressed()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        when (pageResolver.currentPage) {
            is Pages.PageStates.IdlePage -> {
                // Without a token nothing is added and the dialog stays on the idle page. A
                // fragment already tagged "request" is reused, and it is not put on the back
                // stack, so back from this page cancels.
                tokenArguments.token?.let { token ->
                    val requestFragment = childFragmentManager.findFragmentByTag("request")
                        ?.let { it as? RequestCodeFragment }
                        ?: RequestCodeFragment()
                    requestFragment.tokenHolder.token = token
                    childFragmentManager.beginTransaction()
                        .replace(R.id.russell_bind_mobile_root, requestFragment, "request")
                        .commit()
                }
            }
            else -> {}
        }
    }

    override fun dismissLoading() {
        logger("start session")
        host?.showProgress(this)
    }

    override fun onError(throwable: Throwable) {
        logger("onError ${throwable.message}")
        host?.onBindError(this, throwable)
    }

    override fun onMobileSessionBound(session: BindMobileSession) {
        logger("verifyCode $session")
        host?.hideProgress(this)
        // The session is set on the reused or new verify fragment before the token check, but the
        // page only changes when a token exists.
        val verifyCodeFragment = childFragmentManager.findFragmentByTag("verify")?.let {
            it as? VerifyCodeFragment
        } ?: VerifyCodeFragment()
        verifyCodeFragment.state.session = session
        val sessionHolder = verifyCodeFragment.state
        tokenArguments.token?.let { token ->
            sessionHolder.token = token
            // Added to the back stack so onBackPressed pops back to the request page. Allowing
            // state loss lets this commit after state is saved, at the cost of losing the change
            // on restore.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.russell_slide_in_horiz,
                    R.anim.russell_slide_out_horiz_left,
                    R.anim.russell_slide_in_horiz_left,
                    R.anim.russell_slide_out_horiz
                )
                .replace(R.id.russell_bind_mobile_root, verifyCodeFragment, "verify")
                .addToBackStack("verify")
                .commitAllowingStateLoss()
        }
    }

    override fun onBindFinished(result: BindFinal.Response) {
        logger("doneVerifyCode $result")
        host?.onBindSuccess(this, result)
    }

    override fun createSelectionSheet(
        context: Context,
        regionCodes: List<CountryCode>,
        currentCode: CountryCode,
        callback: (CountryCode) -> Unit
    ): () -> Unit {
        // The composite is returned as the close handle. If there is no host, or the picker gives
        // back null, it is invoked at once, so the caller gets an already-used handle.
        val compositeDisposable = CompositeDisposable()
        host?.showCountryPicker(context, regionCodes, currentCode, callback)
            ?.let {
                compositeDisposable.addOrDispose(it)
            } ?: compositeDisposable()
        return compositeDisposable
    }

    fun onBackPressed() {
        // A pending verify page is popped first, and only an empty stack reports cancel.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            host?.onBindCancel(this)
        }
    }

    private val host: BindMobileHost?
        get() {
            // Null when the activity is gone, finishing, or does not implement BindMobileHost.
            return activity?.takeUnless { it.isFinishing } as? BindMobileHost
        }
}
