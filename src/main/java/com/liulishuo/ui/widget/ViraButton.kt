/*
 * A row layout that paints a rounded, stroked GradientDrawable background from a ViraButtonStyle
 * and dims it while pressed. setBackground builds a single drawable, then installs a touch
 * listener that changes that same drawable on press and restores it on release or cancel. The
 * PrimaryDisable and Text themes get the background but no press feedback.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

class ViraButton : LinearLayout {
    constructor(context: Context, toAttrs: AttributeSet?) : this(context, toAttrs, 0)
    constructor(context: Context, toAttrs: AttributeSet?, toDefStyleAttr: Int) : super(
        context,
        toAttrs,
        toDefStyleAttr
    )

    private fun setBackground(style: ViraButtonStyle) {
        // The fill color comes from the resource in style.verticalPadding and the corner radius is
        // half of style.horizontalPadding. The stroke takes its width from style.cornerRadius and
        // its color from the resource in style.iconRes.
        val bxL = GradientDrawable()
        bxL.setColor(ContextCompat.getColor(context, style.verticalPadding))
        bxL.cornerRadius = (style.horizontalPadding / 2).toFloat()
        bxL.setStroke(style.cornerRadius, ContextCompat.getColor(context, style.iconRes))
        background = bxL

        if (style.theme != ViraButtonTheme.PrimaryDisable && style.theme != ViraButtonTheme.Text) {
            // The pressed state recolors bxL in place, and reassigning background on each event
            // keeps the view on that one drawable.
            setOnTouchListener { toView, toEvent ->
                background = when (toEvent?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        when (style.theme) {
                            // Secondary buttons show the press on the stroke, and every other
                            // theme shows it on the fill; in both cases the resource color keeps
                            // its RGB and gets alpha 191 of 255.
                            ViraButtonTheme.Secondary -> {
                                val color = ContextCompat.getColor(
                                    context,
                                    style.iconRes
                                )
                                bxL.setStroke(
                                    style.cornerRadius,
                                    Color.argb(
                                        191,
                                        Color.red(color),
                                        Color.green(color),
                                        Color.blue(color)
                                    )
                                )
                            }
                            else -> {
                                val color = ContextCompat.getColor(
                                    context,
                                    style.verticalPadding
                                )
                                bxL.setColor(
                                    Color.argb(
                                        191,
                                        Color.red(color),
                                        Color.green(color),
                                        Color.blue(color)
                                    )
                                )
                            }
                        }
                        bxL
                    }
                    // Up and cancel both restore the exact colors set above, so a press that is
                    // cancelled still ends undimmed.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        when (style.theme) {
                            ViraButtonTheme.Secondary -> {
                                bxL.setStroke(
                                    style.cornerRadius,
                                    ContextCompat.getColor(context, style.iconRes)
                                )
                            }
                            else -> {
                                bxL.setColor(
                                    ContextCompat.getColor(
                                        context,
                                        style.verticalPadding
                                    )
                                )
                            }
                        }
                        bxL
                    }
                    else -> bxL
                }
                // Returning false leaves the event unconsumed, so the view's normal onTouchEvent
                // still runs.
                false
            }
        }
    }
}
