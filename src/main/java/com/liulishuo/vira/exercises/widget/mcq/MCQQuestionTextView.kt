/*
 * Shows a question sentence in which each run of underscores is drawn as a blank line instead of
 * as underscore characters. setup wraps each run in a ReplacementSpan. The span keeps the run's
 * measured width and the font's line metrics, and draws a single line near the bottom of the line
 * box with a shared paint. reset hides the view by setting its alpha to zero, and show brings it
 * back with a spring animation.
 */
package com.liulishuo.vira.exercises.widget.mcq

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.PromptComponent
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.liulishuo.vira.exercises.utils.findAllTargetRegex
import kotlin.math.abs
import rx.Completable

class MCQQuestionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var mInteractive: Boolean = true
) : AppCompatTextView(context, attrs, defStyleAttr), PromptComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

  /**
   * One paint, with a 2dp stroke, is shared by every blank span created in setup.
   */
  private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = UiUtils.dpToPxFloat(2)
    color = ContextCompat.getColor(
        context, R.color.label_primary
    )
  }

  init {
    try {
      typeface = Typeface.createFromAsset(
          context.assets, "font/GilroySemiBold.otf"
      )
    } catch (e: Exception) {
      // keep the default typeface
    }
    // Auto-sizing picks a text size from 12sp to 18sp in 2sp steps to fit the view.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this, 12, 18, 2, TypedValue.COMPLEX_UNIT_SP
    )
  }

  override fun setup(data: String) {
    val blankPlaceholderSpannableString =
        SpannableString(
            data
        )
    // underline every run of underscores as a blank to fill
    blankPlaceholderSpannableString.findAllTargetRegex("_+") { start, end ->
      blankPlaceholderSpannableString.setSpan(UnderlineSpan(linePaint), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    setText(blankPlaceholderSpannableString)
  }

  override fun reset() {
    alpha = 0f
  }

  override fun show(): Completable {
    return Completable.create { emitter ->
      ViewAnimator.springPop(this) {
        emitter.onCompleted()
      }
    }
  }

  override fun hide(): Completable {
    return Completable.complete()
  }

  override fun finish(): Completable {
    return Completable.complete()
  }

  override fun setVisibility(visibility: Component.Visibility) {
    this.visibility = when (visibility) {
      Component.Visibility.VISIBLE -> View.VISIBLE
      Component.Visibility.INVISIBLE -> View.INVISIBLE
      Component.Visibility.GONE -> View.GONE
    }
  }

  private class UnderlineSpan(
      private val linePaint: Paint
  ) : ReplacementSpan() {
    /**
     * Returns the width the underscores would take, so the text around a blank keeps its place. It
     * copies the paint's font metrics into fm so a blank does not change the line height.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
      val width = Math.round(paint.measureText(text, start, end))
      val fontMetricsInt = paint.fontMetricsInt
      fm?.let {
        it.top = fontMetricsInt.top
        it.ascent = fontMetricsInt.ascent
        it.descent = fontMetricsInt.descent
        it.bottom = fontMetricsInt.bottom
      }
      return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
      // Measuring up from bottom by the descent puts the line near the baseline; for example,
      // bottom 60 and descent 12 give y = 48. The underscore glyphs are never drawn.
      val yPos = bottom - abs(paint.fontMetrics.descent)
      val width = paint.measureText(text, start, end).toInt()
      canvas.drawLine(x, yPos, x + width, yPos, linePaint)
    }
  }
}
