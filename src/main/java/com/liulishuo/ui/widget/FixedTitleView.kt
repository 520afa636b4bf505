/*
 * Shows one title in a layout inflated into this frame and scales it between its normal and
 * selected size as ProgressListener callbacks arrive. setTitle sets the text, color and pixel
 * size, and it also computes titleScale, which the progress callbacks read, so it should run
 * before them. onStart and onEnd switch the title to bold and back to normal weight, while
 * onProgress shrinks the title and onUpdate grows it by the percent they receive.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.R
import com.liulishuo.ui.utils.ProgressListener

class FixedTitleView : FrameLayout, ProgressListener {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.pager_navigator_fixed_title, this, true)
    }

    /**
     * The scale the title reaches when fully selected; the default of 1 leaves the title unscaled
     * until setTitle runs.
     */
    private var titleScale = 1f

    fun setTitle(title: CharSequence, selectedTitleSize: Int, titleSize: Int, selectedTitleColor: Int) {
        findViewById<TextView>(R.id.mTvTitle).text = title
        findViewById<TextView>(R.id.mTvTitle).setTextColor(selectedTitleColor)
        findViewById<TextView>(R.id.mTvTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        // Ratio of the two px2Dp results; the text is drawn at titleSize, so scaling by this ratio
        // makes it match selectedTitleSize.
        titleScale = (UiUtils.px2Dp(selectedTitleSize) / UiUtils.px2Dp(titleSize)).toFloat()
    }

    override fun onStart(toIndex: Int, totalCategory: Int) {
        findViewById<TextView>(R.id.mTvTitle).setTypeface(null, Typeface.BOLD)
    }

    override fun onProgress(toIndex: Int, totalCategory: Int, mCurrencyPercent: Float, mLeft: Boolean) {
        // Runs from titleScale at percent 0 down to 1 at percent 1; with titleScale 1.5 and
        // percent 0.4 the scale is 1.5 - 0.5 * 0.4 = 1.3.
        findViewById<TextView>(R.id.mTvTitle).scaleX = titleScale - (titleScale - 1) * mCurrencyPercent
        findViewById<TextView>(R.id.mTvTitle).scaleY = titleScale - (titleScale - 1) * mCurrencyPercent
    }

    override fun onEnd(toIndex: Int, totalCategory: Int) {
        findViewById<TextView>(R.id.mTvTitle).setTypeface(null, Typeface.NORMAL)
    }

    override fun onUpdate(toIndex: Int, totalCategory: Int, mCurrencyPercent: Float, mLeft: Boolean) {
        // The mirror of onProgress, running from 1 up to titleScale; the same 1.5 and 0.4 give 1 +
        // 0.5 * 0.4 = 1.2.
        findViewById<TextView>(R.id.mTvTitle).scaleX = 1 + (titleScale - 1) * mCurrencyPercent
        findViewById<TextView>(R.id.mTvTitle).scaleY = 1 + (titleScale - 1) * mCurrencyPercent
    }
}
