/*
 * Keeps every link the EULA WebView follows inside that same WebView and, when a page finishes
 * loading, copies the page title into the container.
 */
package com.liulishuo.russell.ui.realName

import android.webkit.WebView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

@NBSInstrumented
class EulaWebViewClient(
        private val container: EULAContainer
) : NBSWebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Loading the URL here and returning true stops the system from handing the link to
        // another app.
        view.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        container.title = view?.title

    }
}
