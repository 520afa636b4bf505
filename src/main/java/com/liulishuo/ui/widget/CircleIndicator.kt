/*
 * Draws a row of 6 dp dots, filled in one of two ways: setViewPager builds one dot per adapter
 * page and follows page selection, while mIndicatorCount and mCurrentIndex drive a row with no
 * pager. Either way, select repaints every dot, yellow at the given zero-based position and
 * fill_primary elsewhere. A position outside the row highlights no dot, such as -1 when
 * mCurrentIndex is 0.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.Resources2

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot highlighted.
 */
class CircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** The number of steps shown, for a row not tied to a ViewPager. */
    var mIndicatorCount: Int = 0
        set(value) {
            field = value
            removeAllViews()
            val size = UiUtils.dpToPxInt(6)
            // Margins of half a dot on each side leave one dot-width of space between neighbouring
            // dots.
            repeat(value) { addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }) }
            // Rebuilt dots start with no background, so the current step is painted again; a step
            // set before the count still shows.
            select(mCurrentIndex - 1)
        }

    /** The current step, counted from 1. */
    var mCurrentIndex: Int = 0
        set(value) {
            field = value
            select(value - 1)
        }

    fun setViewPager(viewPager: ViewPager) {
        removeAllViews()
        val size = UiUtils.dpToPxInt(6)
        // A missing adapter counts as zero pages, leaving the row empty.
        for (i in 0 until (viewPager.adapter?.count ?: 0)) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, if (i == position) Resources2.Color.vira_yellow else Resources2.Color.fill_primary))
            }
        }
    }
}
