/*
 * Supplies ViewPager pages, one for each example sentence, and each page pairs the example with
 * one of three tip strings picked at random. instantiateItem inflates a page, fills it, adds it to
 * the container and returns the view as the page key. destroyItem removes that same view. The tips
 * are resolved once through ContextHolder when the companion object is first used.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab.adapter

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.exercises.ExerciseResources

class VocabBackThinkAgainAdapter(private val mExamples: List<SpannableString>
) : PagerAdapter() {

    /**
     * The page key is the inflated view itself, so a view matches only the object that
     * instantiateItem returned for it.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount(): Int {
        return mExamples.count()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(
                ExerciseResources.Layout2.item_vocab_back_think_again,
                container,
                false
        )

        val tipTextView = view.findViewById<TextView>(
                ExerciseResources.Id.tv_back_think_again_tip
        )
        // A tip is picked each time a page is created, so a page that is destroyed and rebuilt may
        // show a different tip. firstOrNull covers an empty tip list.
        val tip = tips.shuffled().firstOrNull()
        tipTextView.text = tip ?: ""

        val exampleTextView = view.findViewById<TextView>(
                ExerciseResources.Id.tv_back_think_again_example
        )
        // getOrNull gives an empty text if the position is outside the list, instead of throwing.
        val example = mExamples.getOrNull(position)
        exampleTextView.text = example ?: ""

        // The PagerAdapter contract requires the page to be added to the container here, because
        // the pager does not attach it.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Only a View object is removed, which matches what instantiateItem returns.
        val view = `object` as? View
        view?.also {
            container.removeView(it)
        }
    }

    companion object {
        /**
         * The strings are read once when the companion object is first used, so later changes to
         * the string resources are not picked up.
         */
        private val tips = listOf(
                ContextHolder.getString(
                        ExerciseResources.StringRes2.exercises_vocab_think_again_tip_one
                ),
                ContextHolder.getString(
                        ExerciseResources.StringRes2.exercises_vocab_think_again_tip_two
                ),
                ContextHolder.getString(
                        ExerciseResources.StringRes2.exercises_vocab_think_again_tip_three
                )
        )
    }
}
