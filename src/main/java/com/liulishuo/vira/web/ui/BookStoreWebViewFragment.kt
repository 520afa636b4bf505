/*
 * Web view fragment that scrolls its page back to the top when an "event.scroll.to.top" request
 * reaches the default handler chain. The fragment is the condition of its own ConditionalHandler.
 * The progress listener's onStart registers that handler, and onEnd and onDestroy unregister it.
 * Its test method does the scroll.
 */
package com.liulishuo.vira.web.ui

import android.os.Bundle
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.ui.utils.ProgressListener

class BookStoreWebViewFragment : WebViewFragment(), ConditionalHandler.Condition, ProgressListener {

    companion object {
        fun newInstance(url: String) =
                BookStoreWebViewFragment().apply {
                    arguments = Bundle().apply { putString("key.url", url) }
                }
    }

    override fun test(request: Request2?): Boolean {
        // The scroll only happens while the fragment is attached to an activity; if it is
        // detached, the request is ignored.
        if (activity != null) {
            when (request?.id) {
                "event.scroll.to.top" -> webView?.scrollTo(0, 0)
            }
        }
        // The scroll is a side effect, and every request gets false back.
        return false
    }

    override fun onStart(current: Int, total: Int) {
        HandlerRegistry.getDefaultChain().register("event.scroll.to.top", scrollListener)
    }

    override fun onProgress(current: Int, total: Int, progress: Float, fromUser: Boolean) {
    }

    override fun onUpdate(current: Int, total: Int, progress: Float, fromUser: Boolean) {
    }

    override fun onEnd(current: Int, total: Int) {
        HandlerRegistry.getDefaultChain().unregister("event.scroll.to.top", scrollListener)
    }

    /**
     * Built once with the fragment, so register and unregister always receive the same handler
     * instance.
     */
    private val scrollListener = ConditionalHandler(this)

    override fun onDestroy() {
        super.onDestroy()
        HandlerRegistry.getDefaultChain().unregister("event.scroll.to.top", scrollListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
