/*
 * Styles a text view as one multiple-choice option and then marks it right or wrong. The
 * constructor sets a font from assets, the background, text colour, centred gravity, padding and a
 * text size from dimension resources. After an answer, animateResult switches to the right or
 * wrong colours and then runs a different transition for each. showRightState and showWrongState
 * change only the look, with no animation, and can be called on their own.
 */
package com.liulishuo.vira.exercises.widget.mcq.sub

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.liulishuo.vira.exercises.ExerciseResources
import com.liulishuo.vira.exercises.utils.ViewAnimator

class MCQOptionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        try {
            // If the font asset can't be opened this call throws, and the catch lets the rest of
            // the setup still run.
            typeface = Typeface.createFromAsset(context.assets, "font/GilroySemiBold.otf")
        } catch (e: Exception) {
            // keep the default typeface if the font can't be loaded
        }
        setBackgroundResource(ExerciseResources.Drawable2.exercises_bg_mcq_option)
        setTextColor(ContextCompat.getColor(context, ExerciseResources.Color2.label_primary))
        val horizontal = resources.getDimensionPixelSize(
            ExerciseResources.Dimen.exercises_mcq_text_horizontal_padding
        )
        val vertical = resources.getDimensionPixelSize(
            ExerciseResources.Dimen.exercises_mcq_text_vertical_padding
        )
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(horizontal, vertical, horizontal, vertical)
        // getDimension already returns pixels, so the pixel unit is passed to stop the size being
        // scaled a second time as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
            ExerciseResources.Dimen.exercises_mcq_text_size
        ))
    }

    /**
     * The new colours are set before the transition starts, so the animation plays on the result
     * look; finishCallback only fires when that transition ends.
     */
    fun animateResult(isRight: Boolean, finishCallback: () -> Unit) {
        if (isRight) {
            showRightState()
            ViewAnimator.TransitionAnimator.wobbleFade(this, onEnd = finishCallback)
        } else {
            showWrongState()
            ViewAnimator.TransitionAnimator.slideUpIn(this, onEnd = finishCallback)
        }
    }

    fun showRightState() {
        setTextColor(ContextCompat.getColor(context, ExerciseResources.Color2.lls_white))
        setBackgroundResource(ExerciseResources.Drawable2.exercises_bg_mcq_option_right)
    }

    fun showWrongState() {
        setTextColor(ContextCompat.getColor(context, ExerciseResources.Color2.lls_white))
        setBackgroundResource(ExerciseResources.Drawable2.exercises_bg_mcq_option_wrong)
    }

}
