/*
 * Draws up to four drawables along the left, top, right and bottom edges of a FrameLayout. The
 * drawables are read from XML attributes at construction, and the padding is widened so children
 * sit inside them. onSizeChanged stores each edge's rectangle and onDraw paints into those
 * rectangles. updateVisibility hides the whole layout once no descendant is visible.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.liulishuo.ui.Resources2

class DecorationFrameLayout : FrameLayout {

    /**
     * Slots are fixed by index: 0 left, 1 top, 2 right, 3 bottom. decorationBounds uses the same
     * indices.
     */
    private val decorations = arrayOfNulls<Drawable>(4)
    private val decorationBounds = Array(4) { Rect() }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFromAttributes(context, attrs)
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        // FrameLayout skips onDraw by default, and the decorations would never be painted without
        // this.
        setWillNotDraw(false)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Resources2.Styleable.DecorationFrameLayout, 0, 0)
            decorations[0] = a.getDrawable(Resources2.Styleable.DecorationFrameLayout_leftDecoration)
            decorations[1] = a.getDrawable(Resources2.Styleable.DecorationFrameLayout_topDecoration)
            decorations[2] = a.getDrawable(Resources2.Styleable.DecorationFrameLayout_rightDecoration)
            decorations[3] = a.getDrawable(Resources2.Styleable.DecorationFrameLayout_bottomDecoration)
            a.recycle()
        }
        // Runs once here, so padding set later through setPadding replaces the decoration
        // allowance rather than adding to it.
        getPaddingFromDrawable()
    }

    /**
     * Each edge spans the full side at the drawable's intrinsic thickness. For example, at 300x100
     * with a right drawable 10 wide, its bounds are (290, 0, 300, 100).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        decorations[0]?.let {
            decorationBounds[0].set(0, 0, it.intrinsicWidth, measuredHeight)
        }
        decorations[1]?.let {
            decorationBounds[1].set(0, 0, measuredWidth, it.intrinsicHeight)
        }
        decorations[2]?.let {
            decorationBounds[2].set(measuredWidth - it.intrinsicWidth, 0, measuredWidth, measuredHeight)
        }
        decorations[3]?.let {
            decorationBounds[3].set(0, measuredHeight - it.intrinsicHeight, measuredWidth, measuredHeight)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        decorations.forEachIndexed { index, drawable ->
            drawable?.let {
                // Bounds are set again on every draw because the rectangles are only recomputed
                // when the size changes.
                it.bounds = decorationBounds[index]
                canvas?.let { canvas ->
                    it.draw(canvas)
                }
            }
        }
    }

    /**
     * Adds each present drawable's intrinsic width or height to the existing padding on that side.
     * Sides without a drawable keep their padding unchanged.
     */
    private fun getPaddingFromDrawable() {
        val left = decorations[0]?.let {
            paddingLeft + it.intrinsicWidth
        } ?: paddingLeft
        val top = decorations[1]?.let {
            paddingTop + it.intrinsicHeight
        } ?: paddingTop
        val right = decorations[2]?.let {
            paddingRight + it.intrinsicWidth
        } ?: paddingRight
        val bottom = decorations[3]?.let {
            paddingBottom + it.intrinsicHeight
        } ?: paddingBottom
        setPadding(left, top, right, bottom)
    }

    /**
     * Recurses only into VISIBLE ViewGroups. A visible group whose descendants are all hidden does
     * not count, and INVISIBLE counts as hidden.
     */
    private fun hasVisibleChild(parent: ViewGroup): Boolean {
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (child is ViewGroup && child.visibility == View.VISIBLE) {
                if (hasVisibleChild(child)) {
                    return true
                }
            } else if (child.visibility == View.VISIBLE) {
                return true
            }
        }
        return false
    }

    /**
     * Call this after changing child visibility. The layout becomes GONE when nothing visible
     * remains, including when it has no children.
     */
    fun updateVisibility() {
        visibility = when (hasVisibleChild(this)) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }
}
