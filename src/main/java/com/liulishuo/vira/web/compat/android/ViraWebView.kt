package com.liulishuo.vira.web.compat.android

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class ViraWebView : WebView {

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  // Below API 23 the view is built on a context created from an empty Configuration
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else context.createConfigurationContext(Configuration()),
      attrs,
      defStyleAttr)

  // NOTE: the WebView provider may be missing on some devices; that failure is only logged
  override fun setOverScrollMode(mode: Int) {
    try {
      super.setOverScrollMode(mode)
    } catch (e: Exception) {
      if (e.message?.contains("Failed to load WebView provider: No WebView installed") == true) {
        e.printStackTrace()
      } else {
        throw e
      }
    }
  }
}
