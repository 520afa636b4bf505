/*
 * Builds a floating panel over a book page. On construction it adds a transparent FrameLayout,
 * holding an inflated content layout, to the wrapper's parent view. show() stores the text, lets
 * the subclass fill the content through bindSpan, then posts a positioning pass. After layout, the
 * subclass's computeOffset uses one of the compute helpers to place the panel below or above the
 * span's rectangle. applyPosition then sets the margins, makes the panel visible and fires both
 * show callbacks. Tapping the backdrop removes the panel and fires both hide callbacks.
 */
package com.liulishuo.vira.book.dialog

import android.graphics.RectF
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.vira.book.model.BookDialogWrapper
import com.liulishuo.vira.book.tetris.TetrisSpan

abstract class DialogBase constructor(private val bookDialogWrapper: BookDialogWrapper,
                                      private val dialogCallback: DialogCallback) {

    interface DialogCallback {
        fun onShow(bookDialogWrapper: BookDialogWrapper)
        fun onHide(bookDialogWrapper: BookDialogWrapper)
    }

    open class EmptyDialogCallback : DialogCallback {
        override fun onShow(bookDialogWrapper: BookDialogWrapper) {
            // do nothing
        }

        override fun onHide(bookDialogWrapper: BookDialogWrapper) {
            // do nothing
        }
    }

    protected var dialogText: String? = null
        private set

    /**
     * Views already exist from init, so show only binds and positions. The text is stored before
     * bindSpan so a subclass can read dialogText while binding.
     */
    fun show(dialogText: String?) {
        this.dialogText = dialogText
        bindSpan(tetrisSpan, viewContentDialog, bookDialogWrapper)
        postPositionUpdate()
    }

    protected val context = bookDialogWrapper.context
    private val viewParent = bookDialogWrapper.viewParent
    private val layoutViewId = bookDialogWrapper.layoutViewId
    private val tetrisSpan = bookDialogWrapper.tetrisSpan
    private val motionEvent = bookDialogWrapper.motionEvent
    private var TAG = "CommonDialog"

    private lateinit var viewDialog: FrameLayout

    protected lateinit var viewContentDialog: View

    abstract fun bindSpan(tetrisSpan: TetrisSpan,
                          viewContentDialog: View,
                          bookDialogWrapper: BookDialogWrapper)

    abstract fun computeOffset(bookDialogWrapper: BookDialogWrapper): IntArray?

    init {
        setupViews()
    }

    /**
     * The backdrop starts at alpha 0 so the content never flashes at its default spot before
     * applyPosition moves it. The content is inflated with attachToRoot false and then added
     * explicitly.
     */
    private fun setupViews() {
        viewDialog = FrameLayout(context)
        viewParent.addView(viewDialog)

        val inflater = LayoutInflater.from(context)
        viewContentDialog = inflater.inflate(layoutViewId, viewDialog, false)
        viewDialog.addView(viewContentDialog)
        viewDialog.alpha = 0f

        // Consume events and prevent from touching outside of this view
        viewContentDialog.setOnClickListener { }
        // Any tap that reaches the backdrop, meaning outside the content, dismisses the panel.
        viewDialog.setOnClickListener { hide() }
    }

    /**
     * The parent check skips removal when the panel is already detached, but both hide callbacks
     * still run on every call.
     */
    private fun hide() {
        if (viewDialog.parent == viewParent) {
            viewParent.removeView(viewDialog)
        }
        dialogCallback.onHide(bookDialogWrapper)
        bookDialogWrapper.callback?.onHide()
    }

    /**
     * Posting defers positioning until the content has been laid out, so height and measuredHeight
     * are real values when the above-span placement subtracts them.
     */
    protected fun postPositionUpdate() {
        viewContentDialog.post {
            applyPosition(computeOffset(bookDialogWrapper))
        }
    }

    /**
     * A touch in the upper half of the screen places the panel below the span plus one extra text
     * height; otherwise it goes above by the content height. With no event, eventY is 0, so the
     * panel goes below. Example: rect top 100, bottom 140, offset 20 gives y = 140 + 20 + 40 = 200
     * below, or 120 - height above.
     */
    protected fun computePosition(offset: Int, event: MotionEvent?): IntArray {
        val x: Int
        val y: Int
        val eventY = event?.rawY ?: 0f
        if (ViewUtil.getScreenHeight() / 2 > eventY) {
            var textHeight = tetrisSpan.rectF.bottom - tetrisSpan.rectF.top
            y = (tetrisSpan.rectF.bottom + offset + textHeight).toInt()
        } else {
            y = (tetrisSpan.rectF.top + offset).toInt() - viewContentDialog.height
        }

        x = 0

        return intArrayOf(x, y)
    }

    /**
     * Span coordinates are shifted by subtracting offset and then mapped into the window by adding
     * contentWindow.top.
     */
    protected fun computePositionWithWindow(offset: Int, contentWindow: RectF, event: MotionEvent?): IntArray {
        val x: Int
        val y: Int

        val t = tetrisSpan.rectF.top - offset
        val b = tetrisSpan.rectF.bottom - offset
        val eventY = event?.rawY ?: 0f
        if (ViewUtil.getScreenHeight() / 2 > eventY) {
            var textHeight = tetrisSpan.rectF.bottom - tetrisSpan.rectF.top
            y = (b + contentWindow.top).toInt() + textHeight.toInt()
        } else {
            y = (t + contentWindow.top - viewContentDialog.measuredHeight).toInt()
        }

        x = 0

        return intArrayOf(x, y)
    }

    /**
     * The choice depends on the screen space below the touch point. Example: screen 2000, rawY
     * 1800 leaves 200, so a 300-high panel goes above at top + offset - 300. A null event gives
     * full screen space and places it below.
     */
    protected fun computeSpanPosition(offset: Int, event: MotionEvent?): IntArray {
        val x: Int
        val y: Int

        val eventY = event?.rawY ?: 0f
        val spaceBelow = ViewUtil.getScreenHeight() - eventY
        Log.i(TAG, "x=" + event?.x + " y=" + event?.y + " offsetY=" + offset)

        if (spaceBelow >= viewContentDialog.height) {
            y = (tetrisSpan.rectF.bottom + offset).toInt()
        } else {
            y = (tetrisSpan.rectF.top + offset).toInt() - viewContentDialog.height
        }
        x = 0

        return intArrayOf(x, y)
    }

    /**
     * Example: window top 100, bottom 1000; span top 500, bottom 540; offset 40. This gives t 460
     * and b 500, leaving 400 of space below. A 300-high panel lands at y 600. A 500-high panel
     * fits above because 560 >= 500, so y = 60. If neither fits, the panel is placed below anyway.
     */
    protected fun computeWindowPosition(offset: Int, contentWindow: RectF, event: MotionEvent?): IntArray {
        val y: Float

        val t = tetrisSpan.rectF.top - offset
        val b = tetrisSpan.rectF.bottom - offset

        val spaceBelow = contentWindow.bottom - (contentWindow.top + b)

        if (spaceBelow >= viewContentDialog.height) {
            y = contentWindow.top + b
        } else if (contentWindow.top + t >= viewContentDialog.measuredHeight) {
            y = contentWindow.top + t - viewContentDialog.measuredHeight
        } else {
            y = contentWindow.top + b
        }
        return intArrayOf(0, y.toInt())
    }

    /**
     * A null result leaves the panel invisible and fires no onShow. The x value becomes leftMargin
     * and y becomes topMargin under a full-width layout.
     */
    private fun applyPosition(position: IntArray?) {
        if (position == null) {
            return
        }
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = position[0]
        params.topMargin = position[1]
        viewDialog.updateViewLayout(viewContentDialog, params)
        viewDialog.alpha = 1f

        dialogCallback.onShow(bookDialogWrapper)
        bookDialogWrapper.callback?.onShow()
    }
}
