/*
 * Lays out a click-and-drag exercise as a wrapping row of word chips, one child view per stem, so
 * each item's childIndex is also its child position. bindCard builds the items and views. While
 * interactive, highlight drops text into the first blank, and tapping a filled chip clears it
 * through resetItem and hands the text back to the listener. When no blank is left, interaction
 * stops and the filled texts go to onAnswersChanged. validateAnswers and showAnswers return
 * Completables that colour the filled chips, while reset makes every child transparent and show
 * animates them in.
 */
package com.liulishuo.vira.exercises.widget.cd

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.ExerciseComponents
import com.liulishuo.vira.exercises.model.CD
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.liulishuo.vira.exercises.utils.ViewGroupMeasurer
import rx.Completable
import kotlin.random.Random

class CDQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var mInteractive: Boolean = false
) : FlexboxLayout(context, attrs, defStyleAttr), ExerciseComponents.CardComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    private val mLayoutInflater = LayoutInflater.from(context)

    /**
     * There is one entry per stem, in stem order, and it is replaced on each bindCard.
     * AnswerOnSubscribe and ResultOnSubscribe read it too, so bindCard must run before any of them
     * or highlight is used.
     */
    internal lateinit var mClickDragQuestionItem: List<ClickDragQuestionItem>

    /**
     * This is set in bindCard, and highlight and resetItem report answers to it.
     */
    private lateinit var mCallback: ExerciseComponents.AnswerListener

    /**
     * Children flow left to right and wrap onto new lines, with the divider drawable only between
     * neighbouring chips.
     */
    init {
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        setDividerDrawable(ContextCompat.getDrawable(
            context,
            R.drawable.exercises_divider_click_drag_question))
        setShowDivider(SHOW_DIVIDER_MIDDLE)
    }

    override fun bindCard(
        clickAndDrag: CD,
        callback: ExerciseComponents.AnswerListener) {
        // Clearing first keeps child positions equal to stem indices, which every later
        // getChildAt(childIndex) relies on.
        removeAllViews()

        // A checked stem becomes an empty blank and any other stem shows its text as a plain chip.
        // For stems plain, checked, plain, the children are chip, blank, chip with childIndex 0,
        // 1, 2.
        mClickDragQuestionItem = clickAndDrag.stems.mapIndexed { index, choice ->
            if (choice.checked) {
                ClickDragQuestionItem(
                    childIndex = index,
                    displayType = DisplayType.BLANK).also {
                    addView(blankView)
                }
            } else {
                ClickDragQuestionItem(
                    childIndex = index,
                    displayType = DisplayType.NORMAL,
                    displayText = choice.text).also {
                    addView(createNormalView(it))
                }
            }
        }

        mCallback = callback
    }

    /**
     * This is ignored when not interactive or when no blank remains. With blanks at childIndex 1
     * and 3, the first call fills 1 and the second fills 3.
     */
    override fun highlight(text: String) {
        if (!mInteractive) return

        mClickDragQuestionItem.filter {
            it.displayType == DisplayType.BLANK
        }.also {
            if (it.isEmpty()) {
                return
            }
        }[0].apply {
            displayType = DisplayType.FILLED
            displayText = text

            // Removing and re-adding at the same index keeps child positions matching childIndex.
            removeViewAt(childIndex)
            addView(createFilledView(this), childIndex)

            getChildAt(childIndex).also { setParentScrollTo(it) }
        }

        // 用户作答完毕
        if (mClickDragQuestionItem.count { it.displayType == DisplayType.BLANK } == 0) {
            mInteractive = false

            mClickDragQuestionItem.filter {
                it.displayType == DisplayType.FILLED
            }.map {
                it.displayText
            }.also {
                mCallback.onAnswersChanged(it)
            }
        }
    }

    /**
     * Turns a filled chip back into a blank and returns its text through onAnswer. displayText is
     * left as is and is overwritten on the next fill.
     */
    private fun resetItem(item: ClickDragQuestionItem) {
        if (!mInteractive) return

        item.displayType = DisplayType.BLANK
        removeViewAt(item.childIndex)
        addView(blankView, item.childIndex)

        mCallback.onAnswer(item.displayText)
    }

    /**
     * Each entry of resultList is matched by position with the filled items in stem order.
     */
    override fun validateAnswers(resultList: List<Boolean>): Completable {
        return Completable.create(ResultOnSubscribe(this, resultList))
    }

    /**
     * Each true answer is matched by position with the filled items in stem order.
     */
    override fun showAnswers(trueAnswerList: List<String>): Completable {
        return Completable.create(AnswerOnSubscribe(this, trueAnswerList))
    }

    /**
     * A fresh view is inflated on each read, because every blank needs its own child view.
     */
    private val blankView: View
        get() = mLayoutInflater.inflate(R.layout.item_click_drag_blank, this, false)

    private fun createNormalView(item: ClickDragQuestionItem): View {
        return (mLayoutInflater.inflate(R.layout.item_click_drag_default, this, false) as TextView)
            .also {
                it.text = item.displayText
            }
    }

    private fun createFilledView(item: ClickDragQuestionItem): TextView {
        return (mLayoutInflater.inflate(R.layout.item_click_drag_filled, this, false) as TextView)
            .also {
                it.text = item.displayText
                it.setBackgroundResource(R.drawable.exercises_bg_click_drag_filled)
                it.setTextColor(ContextCompat.getColor(it.context, R.color.label_primary))
                // The listener holds this same list entry, so resetItem changes the item stored in
                // mClickDragQuestionItem.
                it.setOnClickListener { resetItem(item) }
            }
    }

    /**
     * The callback is handed to the fade, and the OnSubscribe classes complete their emitters from
     * it.
     */
    internal fun markRight(textView: TextView, callback: () -> Unit) {
        textView.apply {
            setBackgroundResource(R.drawable.exercises_bg_click_drag_right)
            setTextColor(ContextCompat.getColor(context, R.color.lls_white))
            ViewAnimator.FadeAnimator.fadeInSoft(this, callback)
        }
    }

    internal fun markWrong(textView: TextView, callback: () -> Unit) {
        textView.apply {
            setBackgroundResource(R.drawable.exercises_bg_click_drag_wrong)
            setTextColor(ContextCompat.getColor(context, R.color.lls_white))
            ViewAnimator.FadeAnimator.fadeInSoft(this, callback)
        }
    }

    /**
     * The text is overwritten before marking, so showAnswers replaces the user's text with the
     * correct answer.
     */
    internal fun setTextAndMarkRight(textView: TextView, text: String, callback: () -> Unit) {
        textView.text = text
        markRight(textView, callback)
    }

    /**
     * view.bottom is relative to this layout and top places this layout in its parent, so y is the
     * chip's bottom in the parent's coordinates. Scrolling only happens when the grandparent is a
     * ScrollView.
     */
    private fun setParentScrollTo(view: View) {
        val y: Int = view.bottom + top
        (parent?.parent as? ScrollView)?.also {
            it.smoothScrollTo(0, y)
        }
    }

    override fun reset() {
        ViewGroupMeasurer.forEachChild(this) { view, _ ->
            view.alpha = 0f
        }
    }

    /**
     * Each child starts after a random delay of 0 to 79 ms, so the chips appear staggered, and the
     * first child uses a different animation from the rest.
     */
    override fun show(): Completable {
        return Completable.create { emitter ->
            // only the first child's animation completes the emitter
            var firstAction = true
            ViewGroupMeasurer.forEachChild(this) { view, _ ->
                if (firstAction) {
                    firstAction = false
                    ViewAnimator.FadeAnimator.fadeOutPulse(view,
                        delay = Random.nextInt(80)) {
                        emitter.onCompleted()
                    }
                } else {
                    ViewAnimator.springPop(view,
                        delay = Random.nextInt(80))
                }
            }
        }
    }

    /**
     * hide and finish have nothing to animate and complete immediately.
     */
    override fun hide() = Completable.complete()

    override fun finish(): Completable = Completable.complete()

    /**
     * Maps the component visibility onto the matching View constant.
     */
    override fun setVisibility(visibility: Component.Visibility) {
        this@CDQuestionView.visibility = when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        }
    }

    internal enum class DisplayType {
        NORMAL,
        BLANK,
        FILLED
    }

    /**
     * childIndex is fixed at bind time, while displayType and displayText change as the user fills
     * and clears blanks.
     */
    internal data class ClickDragQuestionItem(
        val childIndex: Int,
        var displayType: DisplayType,
        var displayText: String = ""
    )
}
