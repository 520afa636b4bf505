/*
 * Lays out its children in a frame whose height follows from its measured width and an aspect
 * ratio. The ratio comes from the aspectRatio XML attribute at construction or from the public
 * mAspectRatio property later, and each real change triggers a new layout. onMeasure first lets
 * the frame take the width the parent allows, then measures again with that width and the derived
 * height both fixed.
 */
package com.liulishuo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.liulishuo.ui.R

/**
 * A [FrameLayout] that resizes itself to match a specified aspect ratio.
 */
class SpecificAspectRatioFrameLayout : FrameLayout {
    /**
     * Width divided by height; 0 is ignored because onMeasure divides by it, and setting the
     * current value again skips a needless requestLayout.
     */
    var mAspectRatio = 1.0f
        set(value) {
            if (value != 0.0f && field != value) {
                field = value
                requestLayout()
            }
        }

    constructor(context: Context)
            : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Views created in code pass null attrs and keep the default ratio of 1.
        attrs?.also { attributeSet ->
            val styledAttr = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.SpecificAspectRatio,
                0, 0
            )

            if (styledAttr.hasValue(R.styleable.SpecificAspectRatio_aspectRatio)) {
                val value = styledAttr.getFloat(R.styleable.SpecificAspectRatio_aspectRatio, 1.0f)

                if (value != 0.0f) {
                    mAspectRatio = value
                }
            }

            // Hands the TypedArray back to the framework, so it must come after the last read.
            styledAttr.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This first pass only fixes the width the parent allows; its height result is replaced
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth

        // Re-measures with both sizes EXACTLY so children see the final size; width 300 and ratio
        // 1.5 give a height of 200, with toInt truncating any fraction.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((width / mAspectRatio).toInt(), View.MeasureSpec.EXACTLY)
        )
    }
}
