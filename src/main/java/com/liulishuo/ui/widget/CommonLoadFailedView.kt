/*
 * Shows a retry panel for a failed load. The constructor inflates the retry layout into this view,
 * swallows clicks on the panel, and starts it hidden. Callers register a callback with
 * setOnClickRetryListener and reveal the panel with show(). Tapping the retry button runs the
 * callback and then hides the panel again.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.liulishuo.ui.Resources2

class CommonLoadFailedView : LinearLayout {

    private var retryCallback: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(Resources2.Layout2.layout_load_failed_plz_retry, this, true)
        setBackgroundColor(ContextCompat.getColor(context, Resources2.Color.bg_primary))
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        // consume clicks on the view itself
        setOnClickListener { }
        // The lookup is null-safe: if the inflated layout has no view with this id, tapping retry
        // does nothing.
        val retryButton = findViewById<View>(Resources2.Id.btn_click_retry)
        retryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before hide(), so a show() made inside the callback is
                // immediately undone by the hide that follows.
                retryCallback?.invoke()
                hide()
            }
        })
        // GONE rather than INVISIBLE, so the panel takes no layout space until show() is called.
        hide()
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun setOnClickRetryListener(callback: () -> Unit) {
        this.retryCallback = callback
    }
}
