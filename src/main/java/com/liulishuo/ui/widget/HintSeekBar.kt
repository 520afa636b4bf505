/*
 * A horizontal seek bar whose thumb, the child ll_draggable_indicator, is dragged through a
 * ViewDragHelper, while onDraw paints a full track and an accent fill up to the current progress.
 * Every touch is routed to the helper, which clamps the thumb inside the bar, turns its left edge
 * into a progress value, moves the shadow and the floating hint with it, and reports to the
 * optional callback. updateProgress sets a value from outside and places the thumb and shadow
 * directly, and onLayout repeats that placement so the position survives each layout pass. max
 * must be above zero before layout or drawing, since both divide by it.
 */
package com.liulishuo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.customview.widget.ViewDragHelper
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.Resources2
import kotlinx.android.synthetic.main.widget_hint_seek_bar.view.*

class HintSeekBar : ConstraintLayout {

    companion object {
        private const val TAG = "HintSeekBar"
    }

    // One paint serves both bar fills; its color is switched before each drawRoundRect.
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val radius = UiUtils.dpToPxFloat(1)
    private val barThickness = UiUtils.dpToPxFloat(2)
    private val primaryColor =
        ContextCompat.getColor(context, Resources2.Color.fill_primary)
    private val accentColor =
        ContextCompat.getColor(context, Resources2.Color.vira_yellow)
    // Reused by every onDraw call, so drawing allocates no rectangle.
    private val rectF = RectF()

    // The upper bound. The drag conversion, layoutIndicator and onDraw all read it, and the last
    // two divide by it.
    var max = 0
    // Written only through setProgress, which needs the previous value for its change check.
    private var progress = 0
    // Holds the last state reported by the ViewDragHelper callback, such as idle or dragging.
    var dragState = 0
    private var progressChangeCallback: ProgressChangeCallback? = null

    // onStartDrag fires when the helper enters the dragging state, onEndDrag on any other state,
    // and onProgressChanged on every thumb move made by the helper.
    interface ProgressChangeCallback {
        fun onStartDrag()
        fun onEndDrag()
        fun onProgressChanged(progress: Int, max: Int)
    }

    // Assigned in each constructor, because its callback refers to this view's inflated children.
    private val viewDragHelper: ViewDragHelper

    // Inflates the layout into this view. It turns on onDraw, which a ViewGroup otherwise skips,
    // and turns off clipping so the hint, translated above the bar, stays visible.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(Resources2.Layout2.widget_hint_seek_bar, this, true)
        setWillNotDraw(false)
        setClipChildren(false)
        setClipToPadding(false)
        tv_indicator_current.paint.isFakeBoldText = true
        tv_indicator_total.paint.isFakeBoldText = true
        viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            // Only the thumb can be captured; touches on other children start no drag.
            override fun tryCaptureView(child: View, pointerId: Int) =
                child == ll_draggable_indicator

            // Keeps the thumb's left edge in the range from 0 to measuredWidth minus the thumb's
            // width. With a width of 300 and a thumb of 20, a left of 290 becomes 280 and a left
            // of -5 becomes 0.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return when {
                    left <= 0 -> {
                        0
                    }
                    left > measuredWidth - ll_draggable_indicator.measuredWidth -> {
                        measuredWidth - ll_draggable_indicator.measuredWidth
                    }
                    else -> {
                        left
                    }
                }.apply {
                    println(this)
                }
            }

            // Returns the current top, so vertical finger movement never moves the thumb.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int) =
                ll_draggable_indicator.top

            // A range above zero lets the helper treat horizontal movement past touch slop as a
            // drag.
            override fun getViewHorizontalDragRange(child: View) = measuredWidth

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // The shadow moves by the same dx, so it stays centered on the thumb.
                shadow.offsetLeftAndRight(dx)
                // Centers the hint over the thumb. With left 100, a hint of 60 and a thumb of 20,
                // this gives 100 - 30 + 10 = 80.
                ll_indicator.translationX =
                    left - ll_indicator.measuredWidth / 2.0f + ll_draggable_indicator.width / 2
                // Maps left over the travel range onto 0 to max, truncated. With left 140, width
                // 300, thumb 20 and max 200, this gives 140 / 280 * 200 = 100.
                setProgress((left.toFloat() / (measuredWidth - ll_draggable_indicator.measuredWidth) * max).toInt())
                // Writes the quotient and remainder by 60 as two digits each, so 125 becomes
                // "02:05". Unlike the hint labels, these texts are rewritten on every move.
                tv_progress.text = "%1\$02d:%2\$02d".format(progress / 60, progress % 60)
                tv_max.text = "%1\$02d:%2\$02d".format(max / 60, max % 60)
                progressChangeCallback?.onProgressChanged(progress, max)
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                dragState = state
                when (state) {
                    // The hint fades in from alpha 0 while rising from -30dp to -50dp. The branch
                    // below plays the reverse.
                    ViewDragHelper.STATE_DRAGGING -> {
                        Logger.logVerbose(TAG, "onViewDragStateChanged: $state, onStartDrag()")
                        progressChangeCallback?.onStartDrag()
                        ll_indicator.alpha = 0f
                        ll_indicator.translationY = UiUtils.dpToPxFloat(-30)
                        ll_indicator.animate()
                            .alpha(1f)
                            .translationY(UiUtils.dpToPxFloat(-50))
                            .start()
                    }
                    else -> {
                        Logger.logVerbose(TAG, "onViewDragStateChanged: $state, onEndDrag()")
                        progressChangeCallback?.onEndDrag()
                        ll_indicator.animate()
                            .alpha(0f)
                            .translationY(UiUtils.dpToPxFloat(-30))
                            .start()
                    }
                }
            }
        })
    }

    // Performs the same setup as the single-argument constructor, for inflation from XML with
    // attributes.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(Resources2.Layout2.widget_hint_seek_bar, this, true)
        setWillNotDraw(false)
        setClipChildren(false)
        setClipToPadding(false)
        tv_indicator_current.paint.isFakeBoldText = true
        tv_indicator_total.paint.isFakeBoldText = true
        viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int) =
                child == ll_draggable_indicator

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return when {
                    left <= 0 -> {
                        0
                    }
                    left > measuredWidth - ll_draggable_indicator.measuredWidth -> {
                        measuredWidth - ll_draggable_indicator.measuredWidth
                    }
                    else -> {
                        left
                    }
                }.apply {
                    println(this)
                }
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int) =
                ll_draggable_indicator.top

            override fun getViewHorizontalDragRange(child: View) = measuredWidth

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                shadow.offsetLeftAndRight(dx)
                ll_indicator.translationX =
                    left - ll_indicator.measuredWidth / 2.0f + ll_draggable_indicator.width / 2
                setProgress((left.toFloat() / (measuredWidth - ll_draggable_indicator.measuredWidth) * max).toInt())
                tv_progress.text = "%1\$02d:%2\$02d".format(progress / 60, progress % 60)
                tv_max.text = "%1\$02d:%2\$02d".format(max / 60, max % 60)
                progressChangeCallback?.onProgressChanged(progress, max)
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                dragState = state
                when (state) {
                    ViewDragHelper.STATE_DRAGGING -> {
                        Logger.logVerbose(TAG, "onViewDragStateChanged: $state, onStartDrag()")
                        progressChangeCallback?.onStartDrag()
                        ll_indicator.alpha = 0f
                        ll_indicator.translationY = UiUtils.dpToPxFloat(-30)
                        ll_indicator.animate()
                            .alpha(1f)
                            .translationY(UiUtils.dpToPxFloat(-50))
                            .start()
                    }
                    else -> {
                        Logger.logVerbose(TAG, "onViewDragStateChanged: $state, onEndDrag()")
                        progressChangeCallback?.onEndDrag()
                        ll_indicator.animate()
                            .alpha(0f)
                            .translationY(UiUtils.dpToPxFloat(-30))
                            .start()
                    }
                }
            }
        })
    }

    // Performs the same setup again, for creation with a default style attribute.
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(Resources2.Layout2.widget_hint_seek_bar, this, true)
        setWillNotDraw(false)
        setClipChildren(false)
        setClipToPadding(false)
        tv_indicator_current.paint.isFakeBoldText = true
        tv_indicator_total.paint.isFakeBoldText = true
        viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int) =
                child == ll_draggable_indicator

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return when {
                    left <= 0 -> {
                        0
                    }
                    left > measuredWidth - ll_draggable_indicator.measuredWidth -> {
                        measuredWidth - ll_draggable_indicator.measuredWidth
                    }
                    else -> {
                        left
                    }
                }.apply {
                    println(this)
                }
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int) =
                ll_draggable_indicator.top

            override fun getViewHorizontalDragRange(child: View) = measuredWidth

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                shadow.offsetLeftAndRight(dx)
                ll_indicator.translationX =
                    left - ll_indicator.measuredWidth / 2.0f + ll_draggable_indicator.width / 2
                setProgress((left.toFloat() / (measuredWidth - ll_draggable_indicator.measuredWidth) * max).toInt())
                tv_progress.text = "%1\$02d:%2\$02d".format(progress / 60, progress % 60)
                tv_max.text = "%1\$02d:%2\$02d".format(max / 60, max % 60)
                progressChangeCallback?.onProgressChanged(progress, max)
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                dragState = state
                when (state) {
                    ViewDragHelper.STATE_DRAGGING -> {
                        Logger.logVerbose(TAG, "onViewDragStateChanged: $state, onStartDrag()")
                        progressChangeCallback?.onStartDrag()
                        ll_indicator.alpha = 0f
                        ll_indicator.translationY = UiUtils.dpToPxFloat(-30)
                        ll_indicator.animate()
                            .alpha(1f)
                            .translationY(UiUtils.dpToPxFloat(-50))
                            .start()
                    }
                    else -> {
                        Logger.logVerbose(TAG, "onViewDragStateChanged: $state, onEndDrag()")
                        progressChangeCallback?.onEndDrag()
                        ll_indicator.animate()
                            .alpha(0f)
                            .translationY(UiUtils.dpToPxFloat(-30))
                            .start()
                    }
                }
            }
        })
    }

    // Texts are refreshed and a redraw requested only when the value or the shown total changes;
    // the value is stored either way.
    private fun setProgress(progress: Int) {
        // Comparing against the shown total means a change of max alone refreshes the hint labels,
        // even when progress is unchanged.
        val total = "%1\$02d:%2\$02d".format(max / 60, max % 60)
        if (this.progress != progress || tv_indicator_total.text.toString() != total) {
            tv_indicator_current.text = "%1\$02d:%2\$02d".format(progress / 60, progress % 60)
            tv_indicator_total.text = total
            invalidate()
        }
        // Stored after the comparison, because the comparison needs the old value.
        this.progress = progress
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The result is ignored and true is returned, so every gesture is intercepted and its
        // remaining events reach onTouchEvent. The call still lets the helper record the down
        // event.
        viewDragHelper.shouldInterceptTouchEvent(ev)
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        viewDragHelper.processTouchEvent(ev)
        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after ConstraintLayout has placed the children, so the thumb and shadow positions
        // come from progress, not from the constraints.
        layoutIndicator()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // full-width track, vertically centered on the draggable indicator
        paint.color = primaryColor
        // Centers the track on the thumb's vertical midline. With a thumb top of 10, a height of
        // 20 and a thickness of 4px, the track spans 18 to 22.
        rectF.set(
            0f,
            ll_draggable_indicator.top.toFloat() + ll_draggable_indicator.measuredHeight / 2 - barThickness / 2,
            measuredWidth.toFloat(),
            ll_draggable_indicator.top.toFloat() + ll_draggable_indicator.measuredHeight / 2 + barThickness / 2
        )
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // filled part up to the current progress
        paint.color = accentColor
        // The fill spans the whole width, while the thumb travels only width minus its own width.
        // At 50 of 200 with width 300, the fill ends at 75, but a 20px thumb's left sits at 70.
        rectF.set(
            0f,
            ll_draggable_indicator.top.toFloat() + ll_draggable_indicator.measuredHeight / 2 - barThickness / 2,
            measuredWidth * (progress.toFloat() / max),
            ll_draggable_indicator.top.toFloat() + ll_draggable_indicator.measuredHeight / 2 + barThickness / 2
        )
        canvas.drawRoundRect(rectF, radius, radius, paint)
    }

    fun setProgressChangeCallback(callback: ProgressChangeCallback) {
        // Only one callback is held; a new call replaces the previous one.
        progressChangeCallback = callback
    }

    // Updates the value and places the thumb and shadow without a layout pass. It does not call
    // the callback and does not refresh tv_progress or tv_max.
    fun updateProgress(progress: Int) {
        setProgress(progress)
        layoutIndicator()
    }

    private fun layoutIndicator() {
        // The inverse of the drag conversion. With a travel range of 280, progress 100 and max
        // 200, left becomes 140.
        ll_draggable_indicator.left = ((measuredWidth - ll_draggable_indicator.measuredWidth) *
              (progress.toFloat() / max)).toInt()
        ll_draggable_indicator.right =
            ll_draggable_indicator.left + ll_draggable_indicator.measuredWidth
        // Half the width difference, so the shadow is centered on the thumb. A 40px shadow around
        // a 20px thumb extends 10px on each side.
        val padding = (shadow.measuredWidth - ll_draggable_indicator.measuredWidth) / 2
        shadow.left = ll_draggable_indicator.left - padding
        shadow.right = ll_draggable_indicator.right + padding
    }
}
