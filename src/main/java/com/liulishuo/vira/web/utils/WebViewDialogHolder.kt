/*
 * A translucent activity that hosts WebViewDialogFragment in a panel that slides up from the
 * bottom. It keeps the last value received through StatusCallback and returns it as the activity
 * result on every finish. createIntent carries the URL in an extra, and initView finishes at once
 * when it is absent.
 */
package com.liulishuo.vira.web.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.liulishuo.center.utils.UrlUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.web.WebResourceIds
import com.liulishuo.vira.web.jsbridge.StatusCallback
import com.liulishuo.vira.web.ui.WebViewFragment

class WebViewDialogHolder : BaseActivity(), StatusCallback {

  /**
   * Stays 0 unless onStatusChanged is called, and that 0 is what the caller receives.
   */
  var signal = 0
    private set

  override fun onStatusChanged(aWhat: Int) {
    signal = aWhat
  }

  companion object {

    fun createIntent(context: BaseActivity, url: String) = Intent(context, WebViewDialogHolder::class.java).apply {
      putExtra("holder.key.url", url)
    }
  }

  override fun getLayoutId(): Int = WebResourceIds.layout.dialog_webview

  override fun initView() {

    val url = intent?.getStringExtra("holder.key.url") ?: return finish()
    // Tints the status bar translucent black while the panel is open; finish restores it to
    // transparent.
    window.statusBarColor = Color.argb(178, 0, 0, 0)

    findViewById<ImageView>(WebResourceIds.id.iv_close).setOnClickListener { finish() }

    // The fragment's fields are set before the transaction commits, so host and both views exist
    // when the fragment builds its handler and navigation listener.
    val dialogFragment = WebViewDialogFragment()
    dialogFragment.arguments = WebViewFragment.Factory.createArguments(UrlUtils.appendQuery(url, "webview=x5"), true)
    dialogFragment.host = this
    dialogFragment.loadingView = findViewById(WebResourceIds.id.layout_loading)
    dialogFragment.retryView = findViewById(WebResourceIds.id.layout_retry)

    findViewById<Button>(WebResourceIds.id.btn_retry).setOnClickListener {
      findViewById<View>(WebResourceIds.id.layout_loading).visibility = View.VISIBLE
      findViewById<View>(WebResourceIds.id.layout_retry).visibility = View.GONE
      dialogFragment.reload()
    }

    supportFragmentManager.beginTransaction().add(WebResourceIds.id.fl_container, dialogFragment).commit()
    // Posted so it runs after layout, when measuredHeight is known. The panel starts pushed down
    // by its own height, then animates back to its resting position.
    findViewById<LinearLayout>(WebResourceIds.id.ll_root).post {
      findViewById<LinearLayout>(WebResourceIds.id.ll_root).translationY = findViewById<LinearLayout>(WebResourceIds.id.ll_root).measuredHeight.toFloat()
      findViewById<LinearLayout>(WebResourceIds.id.ll_root).animate().translationY(0f).start()
    }
  }

  /**
   * The result must be set before super.finish() for the caller to receive it. This path also
   * covers the close button and the handler's finish.
   */
  override fun finish() {
    setResult(Activity.RESULT_OK, Intent().apply { putExtra("key.result.signal", signal) })
    findViewById<View>(WebResourceIds.id.view_shadow).visibility = View.INVISIBLE
    window.statusBarColor = Color.TRANSPARENT
    super.finish()
    overridePendingTransition(WebResourceIds.anim.stand_still, WebResourceIds.anim.bottom_out)
  }
}
