/*
 * A scrollable word bank for an exercise: setup turns each answer into a tappable TextView inside
 * a wrapping FlexboxLayout and records it as a ClickDragOption whose index matches its child
 * position. Tapping an option while interactive hides it and passes its text to the listener, and
 * markWord later shows it again. Height is capped at a dimension resource, and reset and show move
 * the view off and then slide it back in. setup must run before any tap or markWord call, because
 * the item list and listener are lateinit.
 */
package com.liulishuo.vira.exercises.widget.cd

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.ExerciseComponents
import com.liulishuo.vira.exercises.utils.ViewAnimator

import rx.Completable

class CDOptionsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        interactive: Boolean = false
) : ScrollView(context, attrs, defStyleAttr), ExerciseComponents.WordSelectionComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }
    /**
     * Set from the constructor argument. selectItem ignores taps while this is false.
     */
    private var mInteractive = interactive

    private val mMaxHeight = resources.getDimensionPixelSize(R.dimen.exercises_cd_options_area_height)

    private val mFlexBoxLayout: FlexboxLayout

    private lateinit var mItems: List<ClickDragOption>
    private lateinit var mSelectListener: (String) -> Unit

    init {
        mFlexBoxLayout = FlexboxLayout(context)
        mFlexBoxLayout.apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.exercises_divider_click_drag_options))
            setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
        }
        // A ScrollView holds a single child, so the flex box wraps options into rows and scrolls
        // vertically as one block.
        addView(mFlexBoxLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun setup(answers: List<String>, selectListener: (String) -> Unit) {
        // Clearing first restarts child positions at 0, so each item's index matches its view
        // again after a repeated setup.
        mFlexBoxLayout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // Duplicate answers stay separate items, for example ["a","a"] gives indexes 0 and 1 with
        // the same text.
        val items = answers.mapIndexed { index, it -> ClickDragOption(false, it, index) }
        items.forEach { item ->
            val optionView = inflater.inflate(R.layout.item_click_drag_option, mFlexBoxLayout, false) as TextView
            optionView.apply {
                text = item.text
                setOnClickListener { selectItem(item) }
            }
            mFlexBoxLayout.addView(optionView)
        }
        mItems = items
        mSelectListener = selectListener
    }

    private fun selectItem(item: ClickDragOption) {
        if (!mInteractive) return
        item.selected = true
        // GONE rather than INVISIBLE lets the remaining options reflow and close the gap.
        mFlexBoxLayout.getChildAt(item.index).visibility = View.GONE
        mSelectListener.invoke(item.text)
    }

    override fun markWord(text: String) {
        // find returns the first match, so with duplicate texts the lowest-index selected option
        // returns. Unknown or unselected text does nothing.
        val item = mItems.find { it.selected && it.text == text }
        if (item != null) {
            item.selected = false
            mFlexBoxLayout.getChildAt(item.index).visibility = View.VISIBLE
        }
    }

    // Caps the view's height at the options area height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, content measured at 600px with a 400px cap reports 400px, and the
        // ScrollView scrolls the rest.
        if (measuredHeight > mMaxHeight) {
            setMeasuredDimension(measuredWidth, mMaxHeight)
        }
    }

    override fun reset() {
        alpha = 0f
        // Posting waits until after layout, so height is the laid-out value and the view is moved
        // down by its own height.
        post { translationY = height.toFloat() }
    }

    override fun show(): Completable {
        return Completable.create { emitter ->
            alpha = 1f
            // The Completable finishes only when the animator's callback fires.
            ViewAnimator.FadeAnimator.slideUpIn(this, { emitter.onCompleted() })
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

    internal data class ClickDragOption(var selected: Boolean, val text: String, val index: Int)
}
