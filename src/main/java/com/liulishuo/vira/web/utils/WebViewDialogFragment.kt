/*
 * A WebViewFragment variant shown inside WebViewDialogHolder. It hides the cover view and builds a
 * ViraHandler whose finish handler closes the host activity. It also switches the holder's loading
 * and retry views from navigation events. host must be assigned before createHandler runs, because
 * it is lateinit.
 */
package com.liulishuo.vira.web.utils

import android.view.View
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.web.WebResourceIds
import com.liulishuo.vira.web.compat.CompatOkHttpFactory
import com.liulishuo.vira.web.compat.WebViewCompat
import com.liulishuo.vira.web.jsbridge.FinishHandler
import com.liulishuo.vira.web.jsbridge.ViraHandler
import com.liulishuo.vira.web.ui.WebViewFragment

class WebViewDialogFragment : WebViewFragment() {

  lateinit var host: BaseActivity

  var loadingView: View? = null

  var retryView: View? = null

  /**
   * Uses requireView, which is safe only after the fragment's view exists; it hides the cover so
   * the holder's own loading layout shows instead.
   */
  override fun initViews(view: View) {
    super.initViews(view)
    val view = requireView().findViewById<View>(WebResourceIds.id.cover)
    view.visibility = View.GONE
  }

  override fun createHandler(webView: WebViewCompat, url: String) {
    handler = (ViraHandler(
        context as BaseActivity,
        this,
        FinishHandler.ActivityFinishHandler(host),
        webView,
        CompatOkHttpFactory.checkUrl(url))
    )
  }

  override fun onViraHandlerReady(handler: ViraHandler?, navigationClient: NavigationClient?) {
    super.onViraHandlerReady(handler, navigationClient)
    navigationClient?.setListener(object : NavigationClient.NavigationListener {
      // Inline data:text/html pages, such as content from loadData, are ignored, so the loading
      // view stays until a real page finishes.
      override fun onPageFinished(webView: WebViewCompat?, url: String?) {
        if (url == null || url.contains("data:text/html")) return
        loadingView?.visibility = View.GONE
      }

      // Shows the retry layout; the holder's retry button hides it again and reloads.
      override fun onError(webView: WebViewCompat?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.logDebug(this, "Loading $failingUrl failed")
        retryView?.visibility = View.VISIBLE
      }
    })
  }
}
