/*
 * An image view whose height follows from its measured width and an aspect ratio read once from
 * the aspectRatio XML attribute. The ratio is private, so in this class the attribute is the only
 * way to change it. onMeasure measures once to learn the width the parent gives, then measures
 * again with that width and the derived height both fixed, which overrides the height the image
 * would otherwise choose.
 */
package com.liulishuo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.liulishuo.ui.R

/**
 * A [AppCompatImageView] that resizes itself to match a specified aspect ratio.
 */
class SpecificAspectRatioImageView : AppCompatImageView {
    /**
     * Width divided by height, defaulting to 1; zero is refused because onMeasure divides by it.
     */
    private var mAspectRatio = 1.0f
        set(value) {
            if (value != 0.0f && field != value) {
                field = value
                requestLayout()
            }
        }

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.also { attributeSet ->
            val styledAttr = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.SpecificAspectRatio,
                0, 0
            )

            if (styledAttr.hasValue(R.styleable.SpecificAspectRatio_aspectRatio)) {
                // The 1.0f default never applies because hasValue was checked first; a 0 in XML
                // keeps the previous ratio.
                val value = styledAttr.getFloat(R.styleable.SpecificAspectRatio_aspectRatio, 1.0f)

                if (value != 0.0f) {
                    mAspectRatio = value
                }
            }

            styledAttr.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth

        // Width 400 with ratio 2 gives a height of 200; toInt truncates any fraction.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((width / mAspectRatio).toInt(), View.MeasureSpec.EXACTLY)
        )
    }
}
