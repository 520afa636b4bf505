/*
 * Shows two to five picture options for a multiple-choice exercise, sizes and places them in one
 * centered column or a two-wide grid, and animates the answer. setup adds one item view per
 * choice, and its click listener reports the choice once by clearing the shared mInteractive flag.
 * onMeasure picks one item size from the option count and the free space, and onLayout places rows
 * that match the measured height. show pops the items in. animateChoice fades the other options,
 * plays the result on the picked one, then moves the true answer to the center; its Completable
 * completes from animation end callbacks.
 */
package com.liulishuo.vira.exercises.widget.mcp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.utils.ImageSizeUtil
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.McpComponents
import com.liulishuo.vira.exercises.delay.delayMs
import com.liulishuo.vira.exercises.model.MCPChoice
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.liulishuo.vira.exercises.utils.ViewGroupMeasurer
import com.liulishuo.vira.exercises.widget.mcp.sub.MCPOptionItemView
import rx.Completable

/**
 * The interactive argument only seeds mInteractive; clicks stay ignored until it is true.
 */
class MCPOptionsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        interactive: Boolean = false
) : FrameLayout(context, attrs, defStyle), McpComponents.McpComponent {
    override fun getMInteractive() = mInteractive

    /**
     * Setting true re-arms clicks after a tap has cleared the flag.
     */
    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    /**
     * Shared by every item's click listener, so one accepted tap blocks all options, not just the
     * tapped one.
     */
    private var mInteractive = interactive

    /**
     * Children are appended to any already present, and a child's index equals its choice's list
     * index. animateChoice, onMeasure and onLayout all rely on that index and on the child count.
     */
    override fun setup(choices: List<MCPChoice>, callback: (Int, Int) -> Unit) {
        choices.forEachIndexed({ idx, choice ->
            addView(MCPOptionItemView(context).apply {
                setupWithPictureId(choice.pictureId)
                setOnClickListener {
                    if (mInteractive) {
                        // Cleared before the callback, so a second tap made while the callback
                        // runs is ignored.
                        mInteractive = false
                        callback(idx, choice.id)
                    }
                }
            })
        })
    }

    /**
     * Indices are child positions, as reported by the first callback argument. A missing index
     * makes getChildAt return null, and the cast then throws.
     */
    override fun animateChoice(
            isCorrect: Boolean, userSelectionIndex: Int, trueAnswerIndex: Int
    ): Completable {
        val childWithSelection = getChildAt(userSelectionIndex) as MCPOptionItemView

        // These fades start as soon as animateChoice is called, not when the returned Completable
        // is subscribed.
        ViewGroupMeasurer.forEachChild(this) { child, index ->
            if (index != userSelectionIndex) {
                ViewAnimator.ScaleAnimator.fadeOutQuick(child)
            }
        }

        // Runs in order: the result animation on the picked item, a 500 ms pause, hideCover, then
        // the centering step. playResultAnimation is called here, but the body of its
        // Completable.create runs only on subscription.
        return childWithSelection.animateResult(isCorrect)
                .delayMs(500)
                .doOnCompleted(childWithSelection::hideCover)
                .andThen(playResultAnimation(userSelectionIndex, trueAnswerIndex))
    }

    /**
     * Example: four options, user picked 1 and the answer is 3. Child 1 springs in, child 3 fades
     * in slowly, and children 0 and 2 fade out slowly. Child 3 then moves to the center and
     * overshoots, because 4 > 3.
     */
    private fun playResultAnimation(userSelectionIndex: Int, trueAnswerIndex: Int): Completable =
            Completable.create {
                ViewGroupMeasurer.forEachChild(this) { child, index ->
                    when (index) {
                        // If the user picked the true answer, this branch matches first, so that
                        // child gets neither springIn nor fadeInSlow and only moves to the center.
                        userSelectionIndex -> {
                            if (index != trueAnswerIndex) {
                                ViewAnimator.ScaleAnimator.springIn(child, null)
                            }
                        }
                        trueAnswerIndex -> ViewAnimator.ScaleAnimator.fadeInSlow(child)
                        else -> ViewAnimator.ScaleAnimator.fadeOutSlow(child)
                    }
                }

                val childToGoToCenter = getChildAt(trueAnswerIndex)
                // Offsets that center the child in this view: with width 1000 and a child 400
                // wide, x is 500 - 200 = 300.
                val xOfCenterTo = width / 2 - childToGoToCenter.width / 2
                val yOfCenterTo = height / 2 - childToGoToCenter.height / 2
                // Completion comes only from springMove's end callback. The overshoot below runs
                // alongside it and is not waited for.
                ViewAnimator.ScaleAnimator.springMove(childToGoToCenter, xOfCenterTo, yOfCenterTo, 500) {
                    it.onCompleted()
                }

                // The option at the center after it moves to the center
                // will `overshoot` if there are more than 3 options in total.
                //
                // +-----------------------+----------------+
                // | option count          | will `overshoot` ?     |
                // |-----------------------+----------------+
                // | 2                     |     NO         |
                // | 3                     |     NO         |
                // | 4                     |    YES         |
                // | 5                     |     Yes        |
                // +-----------------------+----------------+
                if (childCount > 3) {
                    ViewAnimator.ScaleAnimator.springOvershoot(childToGoToCenter)
                }
            }

    override fun reset() {
        // Hides every option by alpha only, so each keeps its layout space until show pops it in.
        ViewGroupMeasurer.forEachChild(this) { child, _ -> child.alpha = 0f }
    }

    /**
     * Completion is tied to the last child's pop only. With no children no pop runs, and the
     * Completable never completes.
     */
    override fun show(): Completable {
        return Completable.create { emitter ->
            ViewGroupMeasurer.forEachChild(this) { child, index ->

                val offsetList: IntArray? = OFFSETS_BY_COUNT[childCount]
                // A count missing from OFFSETS_BY_COUNT, or an index past its array, falls back to
                // 0. For four options the offsets are 0, 50, 80 and 0.
                val offset = offsetList?.getOrNull(index) ?: 0

                if (index == childCount - 1) {
                    ViewAnimator.springPop(child, offset, {
                        emitter.onCompleted()
                    })
                }
                else {
                    ViewAnimator.springPop(child, offset)
                }
            }
        }
    }

    /**
     * Completes at once, with no animation.
     */
    override fun hide(): Completable {
        return Completable.complete()
    }

    override fun finish(): Completable {
        return Completable.complete()
    }

    /**
     * Maps the component's own visibility enum onto the View constants.
     */
    override fun setVisibility(visibility: Component.Visibility) {
        super.setVisibility(when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Counts other than 2 to 5 get plain FrameLayout measuring.
        if (!CHILD_COUNTS.contains(childCount)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // The measured width keeps the padding; only the children's space excludes it.
        val fullWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Padding is removed from the space the items may fill.
        val widthSize = fullWidthSize - paddingLeft - paddingRight
        val heightSize = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        var maxWidth = 0
        var maxHeight = 0
        var wantedWidth = 0
        var wantedHeight = 0

        // Example: three options in 1200 px of height, with a 30 px gap, want (1200 - 60) / 3 =
        // 380 px each. The width may be the full content width.
        when (childCount) {
            2, 3 -> {
                maxWidth = ITEM_WIDTH_LARGE
                maxHeight = ITEM_HEIGHT_LARGE
                wantedWidth = widthSize
                wantedHeight = (heightSize - ITEM_GAP * (childCount - 1)) / childCount
            }
            4, 5 -> {
                maxWidth = ITEM_WIDTH_SMALL
                maxHeight = ITEM_HEIGHT_SMALL
                // Two columns share the width minus the one gap between them.
                wantedWidth = (widthSize - ITEM_GAP) / 2
                // Five options use three rows: two, one centered, then two.
                val rowCount = if (childCount == 4) 2 else 3
                wantedHeight = (heightSize - ITEM_GAP * (rowCount - 1)) / rowCount
            }
        }

        // The returned pair is the single size given to every child.
        val (mWidth, mHeight) = ImageSizeUtil.computeScaledSize(maxWidth, maxHeight, wantedWidth, wantedHeight)

        ViewGroupMeasurer.measureChildren(this, mWidth, mHeight)

        // The height covers the item rows, the gaps between them and the vertical padding, and
        // must match the rows that onLayout places.
        when (childCount) {
            2 -> setMeasuredDimension(fullWidthSize, mHeight * 2 + ITEM_GAP + paddingTop + paddingBottom)
            3 -> setMeasuredDimension(fullWidthSize, mHeight * 3 + ITEM_GAP * 2 + paddingTop + paddingBottom)
            // Four options form two rows, so this formula matches the two-option case. Five form
            // three rows, like three.
            4 -> setMeasuredDimension(fullWidthSize, mHeight * 2 + ITEM_GAP + paddingTop + paddingBottom)
            5 -> setMeasuredDimension(fullWidthSize, mHeight * 3 + ITEM_GAP * 2 + paddingTop + paddingBottom)
        }
    }

    /**
     * The bounds passed in are not used; placement uses measured sizes only. For counts outside 2
     * to 5, no child gets layout.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed on every layout pass.
        when (childCount) {
            2, 3 -> layoutVertical()
            4 -> layoutFourChildren()
            5 -> layoutFiveChildren()
        }
    }

    private fun layoutVertical() {
        var childTop = paddingTop
        // Centers on the full measured width, padding included. Example: width 1080 and a child
        // 600 wide put it at left 240.
        val childLeftOffset = measuredWidth / 2
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val childLeft = childLeftOffset - child.measuredWidth / 2
            val childRight = childLeft + child.measuredWidth
            val childBottom = childTop + child.measuredHeight
            child.layout(childLeft, childTop, childRight, childBottom)

            childTop += child.measuredHeight + ITEM_GAP
        }
    }

    // Two rows of two options.
    private fun layoutFourChildren() {
        var childTop = paddingTop
        val childLeftOffset = measuredWidth / 2
        // Each column sits half a gap from the center line, so the two columns are ITEM_GAP apart.
        val childGap = ITEM_GAP / 2

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val childRight: Int
            val childLeft: Int
            val childBottom: Int
            when (index) {
                0 -> {
                    childRight = childLeftOffset - childGap
                    childLeft = childRight - child.measuredWidth
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                }
                1 -> {
                    childLeft = childLeftOffset + childGap
                    childRight = childLeft + child.measuredWidth
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                    // Moves down to the first row's bottom; the next row then adds ITEM_GAP.
                    childTop = childBottom
                }
                2 -> {
                    childRight = childLeftOffset - childGap
                    childLeft = childRight - child.measuredWidth
                    // The second row starts one gap below the first, and item 3 reuses this top.
                    childTop = childTop + ITEM_GAP
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                }
                3 -> {
                    childLeft = childLeftOffset + childGap
                    childRight = childLeft + child.measuredWidth
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                }
            }
        }
    }

    // A row of two, one centered option, then another row of two.
    private fun layoutFiveChildren() {
        var childTop = paddingTop
        val childLeftOffset = measuredWidth / 2
        val childGap = ITEM_GAP / 2

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val childRight: Int
            val childLeft: Int
            val childBottom: Int
            when (index) {
                0 -> {
                    childRight = childLeftOffset - childGap
                    childLeft = childRight - child.measuredWidth
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                }
                1 -> {
                    childLeft = childLeftOffset + childGap
                    childRight = childLeft + child.measuredWidth
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                    childTop = childBottom
                }
                2 -> {
                    // The middle option is centered alone on its row.
                    childLeft = childLeftOffset - child.measuredWidth / 2
                    childRight = childLeft + child.measuredWidth
                    childTop = childTop + ITEM_GAP
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                    // Moves to the middle row's bottom before the last row's gap.
                    childTop = childBottom
                }
                3 -> {
                    childRight = childLeftOffset - childGap
                    childLeft = childRight - child.measuredWidth
                    childTop = childTop + ITEM_GAP
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                }
                4 -> {
                    childLeft = childLeftOffset + childGap
                    childRight = childLeft + child.measuredWidth
                    childBottom = childTop + child.measuredHeight
                    child.layout(childLeft, childTop, childRight, childBottom)
                }
            }
        }
    }

    companion object {
        /**
         * Option counts that get the custom measure and layout; every other count falls back to
         * FrameLayout.
         */
        private val CHILD_COUNTS = intArrayOf(2, 3, 4, 5)
        private val ITEM_WIDTH_LARGE = UiUtils.dpToPx(225)
        private val ITEM_HEIGHT_LARGE = UiUtils.dpToPx(150)
        private val ITEM_WIDTH_SMALL = UiUtils.dpToPxInt(162.5f)
        private val ITEM_HEIGHT_SMALL = UiUtils.dpToPxInt(107.1f)
        /**
         * Used both between rows and between the two grid columns.
         */
        private val ITEM_GAP = UiUtils.dpToPx(11)

        /**
         * Offsets by option count; each option's offset, in order, is passed
         * to its pop animation.
         */
        private val OFFSETS_BY_COUNT = mapOf(
                2 to intArrayOf(0, 0, 0, 0, 0),
                3 to intArrayOf(60, 60, 0, 0, 0),
                4 to intArrayOf(0, 50, 80, 0, 0),
                5 to intArrayOf(0, 50, 0, 30, 90))
    }
}
