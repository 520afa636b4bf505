package com.liulishuo.vira.web.compat

interface CompatWebView {

    val impl:Any?

    // Default callbacks do nothing and report the event as not handled.
    fun onViewEvent(view: WebViewCompat, event: Int) {
    }

    /**
     * Unlike the other callbacks, both view and event may be null here.
     */
    fun onPageEvent(view: WebViewCompat?, event: String?) {
    }

    fun onLoadUrl(view: WebViewCompat, url: String?, sign: String?, cb: ConfirmCallback?): Boolean{
        return false
    }

    fun onShowFileChooser(view: WebViewCompat, callback: String?, signature: String?, acceptType: String?, pCB: PromptCallback?): Boolean {
        return false
    }

}
