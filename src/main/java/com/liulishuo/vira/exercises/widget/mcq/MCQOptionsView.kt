/*
 * Builds a vertical stack of tappable option rows from a list of choices and reports the first
 * accepted tap through a callback. The interactive flag gates taps: it starts false, so taps are
 * ignored until it is set true, and an accepted tap turns it off again. After a tap, animateChoice
 * chains three steps in order: the chosen row's result animation, a scroll to the top, then the
 * correct row's highlight. reset pushes every row down, and show slides the rows back up.
 */
package com.liulishuo.vira.exercises.widget.mcq

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.McqComponents
import com.liulishuo.vira.exercises.model.MCQChoice
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.liulishuo.vira.exercises.utils.ViewGroupMeasurer
import com.liulishuo.vira.exercises.widget.mcq.sub.MCQOptionItemView
import rx.Completable

class MCQOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var mInteractive: Boolean = false
) : LinearLayout(context, attrs, defStyleAttr), McqComponents.McqComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

  init {
    clipChildren = false
    clipToPadding = false

    orientation = VERTICAL
    showDividers = SHOW_DIVIDER_MIDDLE
    dividerDrawable = ContextCompat.getDrawable(
        context, R.drawable.exercises_divider_mcq_options
    )
  }

  /**
   * Adds one row per choice, in list order, so a child's index matches the choice's index given to
   * animateChoice; calling it again appends rows instead of replacing them.
   */
  override fun setup(
      choices: List<MCQChoice>,
      callback: (Int, Int) -> Unit
  ) {
    choices.forEachIndexed { i, choice ->
      val optionItemView =
          MCQOptionItemView(context)
      optionItemView.setText(choice.text)
      optionItemView.setOnClickListener {
        // only the first tap is accepted
        if (!mInteractive) {
          return@setOnClickListener
        }

        // Cleared before the callback runs, so a tap that arrives while the callback is still
        // working is rejected.
        mInteractive = false
        callback(i, choice.id)
      }

      addView(optionItemView)
    }
  }

  /**
   * Each step runs only when the returned Completable is subscribed, and the next step starts when
   * the one before it completes.
   */
  override fun animateChoice(
      isRight: Boolean,
      userSelectionIndex: Int,
      trueAnswerIndex: Int
  ): Completable {
    return Completable.create { emitter ->
      (getChildAt(userSelectionIndex) as MCQOptionItemView).animateResult(isRight) {
        emitter.onCompleted()
      }
    }.andThen(scrollToTop())
        .andThen(highlightTrueAnswer(trueAnswerIndex))
  }

  private fun highlightTrueAnswer(trueAnswerIndex: Int): Completable {
    // Rows other than the true answer get their alpha restored; the Completable completes only
    // from the true answer's springSettle callback.
    return Completable.create { emitter ->
      ViewGroupMeasurer.forEachChild(this) { child, index ->
        if (index != trueAnswerIndex) {
          ViewAnimator.TransitionAnimator.restoreAlpha(child)
        } else {
          (child as MCQOptionItemView).showRightState()
          ViewAnimator.TransitionAnimator.springSettle(child, 500) {
            emitter.onCompleted()
          }
        }
      }
    }
  }

  private fun scrollToTop(): Completable {
    return Completable.create { emitter ->
      (parent.parent as? ScrollView)?.smoothScrollTo(0, 0)
      emitter.onCompleted()
    }
  }

  override fun reset() {
    // Shifts every row down so show can slide it into place.
    val translateY = UiUtils.dpToPxFloat(268)
    ViewGroupMeasurer.forEachChild(this) { child, _ ->
      child.translationY = translateY
    }
  }

  override fun show(): Completable {
    // Each row gets index * 50 as its second argument, so three rows get 0, 50 and 100. Completion
    // comes only from the last row's callback.
    return Completable.create { emitter ->
      ViewGroupMeasurer.forEachChild(this) { child, index ->
        when (index) {
          childCount - 1 -> {
            ViewAnimator.TransitionAnimator.slideUpIn(child, index * 50) {
              emitter.onCompleted()
            }
          }
          else -> {
            ViewAnimator.TransitionAnimator.slideUpIn(child, index * 50)
          }
        }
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
}
