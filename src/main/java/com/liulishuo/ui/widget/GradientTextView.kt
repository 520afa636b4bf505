/*
 * A TextView that paints its text with a two-color linear gradient, either top to bottom across
 * the text height or left to right across the text width. The type and colors come from XML
 * attributes, and applyGradient builds the shader on a posted runnable so that sizes and text
 * bounds are available. The horizontal type rebuilds the shader whenever the text changes. Setting
 * enable to false removes the shader.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.liulishuo.brick.util.TypefaceUtil
import com.liulishuo.ui.Resources2

/**
 * [GradientTextView] provide the ability of gradient text view. We support
 * center gradient and side to side
 */
class GradientTextView : AppCompatTextView {

    private var startColor = 0
    private var endColor = 0
    /**
     * Holds TYPE_V (0, the default) or TYPE_H (1). Any other value produces a zero-length
     * gradient.
     */
    private var mType = 0
    /**
     * Every assignment re-runs applyGradient, even if the value is unchanged.
     */
    var enable = true
        set(enable) {
            field = enable
            applyGradient()
        }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Skips the custom typeface when the view is rendered in a layout editor preview.
        if (!isInEditMode) {
            TypefaceUtil.applyFromAttributes(attrs, this)
        }
        // Without attributes, the colors stay 0 and no shader is built until enable is assigned.
        if (attrs == null) {
            return
        }
        context.obtainStyledAttributes(attrs, Resources2.Styleable.GradientTextView, 0, 0).let { a ->
            mType = a.getInt(Resources2.Styleable.GradientTextView_gradientType, TYPE_V)
            startColor = a.getColor(Resources2.Styleable.GradientTextView_startColor, 0)
            endColor = a.getColor(Resources2.Styleable.GradientTextView_endColor, 0)
            if (mType == TYPE_H) {
                // if gradient side, we need to reset shader when text changed
                addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        applyGradient()
                    }
                })
            }
            a.recycle()
        }
        applyGradient()
    }

    private fun applyGradient() {
        // Posting delays the work until after layout, when height and the text measurement are
        // valid.
        post {
            if (!enable) {
                paint.shader = null
                invalidate()
                return@post
            }
            val t = text
            // Empty text leaves whatever shader was set before in place.
            if (TextUtils.isEmpty(t)) {
                return@post
            }
            val textBounds = Rect()
            paint.getTextBounds(t.toString(), 0, t.length, textBounds)
            val startX: Float
            val startY: Float
            val endX: Float
            val endY: Float
            when (mType) {
                // Centers the text-height span in the view height. Example: height 100 and text
                // height 40 give startY 30 and endY 70.
                TYPE_V -> {
                    startX = textBounds.centerX().toFloat()
                    startY = (height - textBounds.height()) / 2f
                    endX = startX
                    endY = startY + textBounds.height()
                }
                TYPE_H -> {
                    // Text bounds are relative to the text origin, so the gradient runs from the
                    // leftmost to the rightmost glyph edge.
                    startX = textBounds.left.toFloat()
                    startY = textBounds.centerY().toFloat()
                    endX = textBounds.right.toFloat()
                    endY = startY
                }
                else -> {
                    startX = 0.toFloat()
                    startY = 0.toFloat()
                    endX = 0.toFloat()
                    endY = 0.toFloat()
                }
            }
            val shader = LinearGradient(
                    startX, startY, endX, endY,
                    startColor, endColor,
                    Shader.TileMode.CLAMP)
            paint.shader = shader
            invalidate()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private companion object {
        const val TYPE_V = 0
        const val TYPE_H = 1
    }
}
