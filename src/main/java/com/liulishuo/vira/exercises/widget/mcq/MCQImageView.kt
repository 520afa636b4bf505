/*
 * Shows one to three pictures as an MCQ component, built as image children by setup. onMeasure
 * gives every child one shared size based on the child count and the available space. onLayout
 * centres a single image, puts two images side by side about the centre, and centres a third image
 * below that pair. reset sets each image's alpha to 0, and show pops the children with per-index
 * offsets, completing when the last child's animation ends.
 */
package com.liulishuo.vira.exercises.widget.mcq

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.utils.ImageSizeUtil
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.McqComponents.McqTextComponent
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.liulishuo.vira.exercises.utils.ViewGroupMeasurer
import com.liulishuo.vira.exercises.widget.common.ExerciseImageView
import rx.Completable

class MCQImageView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0,
                                             private var mInteractive: Boolean = false)
    : FrameLayout(context, attrs, defStyleAttr), McqTextComponent {
    /**
     * Set by setup and cleared by onLayout, so new pictures are positioned even when this view's
     * bounds did not change.
     */
    private var mChildrenReplaced = false

    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    companion object {
        /**
         * Only these child counts get the custom measure and layout. Any other count uses
         * FrameLayout's default measuring and is not positioned by onLayout.
         */
        private val allowedChildCounts = intArrayOf(1, 2, 3)

        private val singleImageWidth = UiUtils.dpToPx(225)
        private val singleImageHeight = UiUtils.dpToPx(150)

        private val pairImageWidth = UiUtils.dpFloatToPx(162.5f)
        private val pairImageHeight = UiUtils.dpFloatToPx(107.1f)

        private val imageSpacing = UiUtils.dpToPx(11)

        /**
         * Keyed by child count, each array holds the offset passed to springPop for the child at
         * that index.
         */
        private val layoutSpecs = mapOf(
                Pair(1, intArrayOf(0, 0, 0)),
                Pair(2, intArrayOf(60, 60, 0)),
                Pair(3, intArrayOf(0, 50, 80))
        )
    }

    override fun setup(pictureIds: List<String>) {
        // Clearing first keeps repeated setup calls from stacking images. Each id adds one child,
        // in list order.
        removeAllViews()
        mChildrenReplaced = true
        pictureIds.forEach {
            val id = it
            ExerciseImageView(context)
                    .also {
                        it.setup(id)
                    }
                    .also { addView(it) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!allowedChildCounts.contains(childCount)) {
            // fall back to the default measuring for unsupported child counts
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val maxWidth = wSize - paddingLeft - paddingRight
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        val maxChildWidth: Int
        val maxChildHeight: Int
        var defWidth = 0
        var defHeight = 0

        when {
            childCount == 1 -> {
                maxChildWidth = maxWidth
                maxChildHeight = Math.max(maxHeight, 0)
                defWidth = singleImageWidth
                defHeight = singleImageHeight
            }
            childCount == 2 || childCount == 3 -> {
                val rowCount = if (childCount == 2) 1 else 2
                // Two columns for both two and three children. For example, a width of 360 px with
                // no padding gives (360 - 11) / 2 = 174 px, taking 11 px as the spacing.
                maxChildWidth = (maxWidth - imageSpacing) / 2
                // With three children there are two rows, so a height of 500 px gives (500 - 11) /
                // 2 = 244 px per row.
                maxChildHeight = (maxHeight - (rowCount - 1) * imageSpacing) / rowCount
                defWidth = pairImageWidth
                defHeight = pairImageHeight
            }
            else -> {
                // Not reached after the guard above. These assignments are still needed so both
                // vals are definitely assigned.
                maxChildWidth = 0
                maxChildHeight = 0
            }
        }

        // The first entry of the returned array is the width and the second is the height. Every
        // child is measured with that same size.
        val scaledSize = ImageSizeUtil.computeScaledSize(defWidth, defHeight, maxChildWidth, maxChildHeight)
        val childWidth = scaledSize[0]
        val childHeight = scaledSize[1]

        ViewGroupMeasurer.measureChildren(this, childWidth, childHeight)
        when {
            childCount == 1 || childCount == 2 -> {
                setMeasuredDimension(wSize, childHeight)
            }
            childCount == 3 -> {
                // Two rows plus one gap between them. For example, a child height of 100 gives
                // 211.
                setMeasuredDimension(wSize, (childHeight * 2) + imageSpacing)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed again only when this view's bounds change or the pictures are replaced.
        if (!changed && !mChildrenReplaced) {
            return
        }
        mChildrenReplaced = false

        when {
            childCount == 1 -> layoutSingleChild()
            childCount == 2 || childCount == 3 -> layoutMultipleChildren()
        }
    }

    private fun layoutSingleChild() {
        var l: Int
        var t: Int
        var r: Int
        var b: Int

        val child = getChildAt(0)
        t = paddingTop
        r = child.measuredWidth
        b = child.measuredHeight

        // Centred on the measured width using integer halves. For example, a width of 360 and a
        // child width of 225 give l = 180 - 112 = 68 and r = 293.
        l = measuredWidth / 2 - r / 2
        r += l
        b += t
        child.layout(l, t, r, b)
    }

    private fun layoutMultipleChildren() {
        // Each image of the pair sits half a gap from the centre. Because of integer halving, a
        // spacing of 11 leaves 5 + 5 = 10 px between them, while rows are a full 11 px apart.
        val spaces = intArrayOf(0, imageSpacing / 2, imageSpacing)

        var l: Int
        var t: Int = paddingTop
        var r: Int
        var b: Int

        var count = childCount
        var i = 0
        loop@ while (i < count) {
            val child = getChildAt(i)
            val width = child.measuredWidth
            val height = child.measuredHeight

            b = height

            when (i) {
                0 -> {
                    r = width
                    // The first child's right edge ends half a gap left of the centre.
                    l = measuredWidth / 2 - spaces[1] - width
                }
                1 -> {
                    l = measuredWidth / 2 + spaces[1]
                    r = width
                }
                2 -> {
                    l = measuredWidth / 2 - width / 2
                    r = width
                    // The third child is centred below the pair. t already holds the pair's
                    // bottom, set after index 1.
                    t += spaces[2]
                }
                else -> {
                    i++
                    continue@loop
                }
            }
            r += l
            b += t
            child.layout(l, t, r, b)
            // the first two children share a row; the third goes below them
            if (i == 1) {
                t = b
            }
            i++
        }
    }

    override fun reset() {
        // The cast relies on setup having added only ExerciseImageView children.
        ViewGroupMeasurer.forEachChild(this) { view, _ ->
            (view as ExerciseImageView).imageAlpha = 0
        }
    }

    override fun show(): Completable {
        // Each child pops with its offset, but only the last index passes the callback that
        // completes the Completable.
        return Completable.create { subscriber ->
            ViewGroupMeasurer.forEachChild(this) { child, i ->
                val layoutSpec = layoutSpecs[childCount] ?: intArrayOf()
                // Indexes past the spec, or child counts missing from the map, get an offset of 0.
                val offset: Int = if (i in 0..layoutSpec.lastIndex) layoutSpec[i] else 0

                if (i == childCount - 1) {
                    ViewAnimator.springPop(child, offset) {
                        subscriber.onCompleted()
                    }
                } else {
                    ViewAnimator.springPop(child, offset)
                }
            }
        }
    }

    /**
     * hide and finish run no animation and complete at once.
     */
    override fun hide(): Completable = Completable.complete()

    override fun finish(): Completable = Completable.complete()

    override fun setVisibility(visibility: Component.Visibility) {
        // Maps the component's visibility values onto the matching View constants.
        super.setVisibility(when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        })
    }
}
