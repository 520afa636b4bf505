/*
 * Stacks a full-size TextView and a centred ProgressBar in one FrameLayout; startLoading and
 * stopLoading swap which one shows and turn the view's enabled state off and back on.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button that shows its text, or a spinner in the text's place while loading; it takes no clicks
 * while loading.
 */
class LoadingButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val textView = TextView(context).apply { gravity = Gravity.CENTER }

    private val progressBar = ProgressBar(context).apply { visibility = View.GONE }

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    fun startLoading() {
        // INVISIBLE rather than GONE keeps the text measured, so a wrap-content button keeps its
        // size while the spinner shows.
        textView.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        // While disabled, the view never performs its click; stopLoading turns it back on.
        isEnabled = false
    }

    fun stopLoading() {
        progressBar.visibility = View.GONE
        textView.visibility = View.VISIBLE
        isEnabled = true
    }
}
