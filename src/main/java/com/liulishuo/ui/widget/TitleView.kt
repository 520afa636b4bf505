/*
 * Pager tab title that shows an optional icon beside a text label and animates both as pages
 * scroll. setTitle must run before any scroll callback: it renders the text at the selected size
 * and stores the normal-to-selected size ratio and difference. The scroll callbacks use those
 * values to scale the text and shift the icon. Selection switches the label between bold and
 * normal weight.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.R
import com.liulishuo.ui.utils.PagerTitleView

class TitleView : ConstraintLayout, PagerTitleView {
  private var titleOffset: Float = 0.0F
  private var titleScale: Float = 1.0f

  constructor (context: Context) : super(context) {
    LayoutInflater.from(context).inflate(R.layout.pager_navigator_fixed_title, this, true)
  }

  fun setTitle(
      iconRes: Int?,
      text: CharSequence,
      normalSize: Int,
      selectedSize: Int,
      color: Int
  ) {
    // With no icon resource, the icon view's visibility is left unchanged.
    iconRes?.let {
      findViewById<AppCompatImageView>(R.id.labelImg).visibility = View.VISIBLE
      findViewById<AppCompatImageView>(R.id.labelImg).setImageResource(it)
    }
    findViewById<TextView>(R.id.mTvTitle).text = text
    findViewById<TextView>(R.id.mTvTitle).setTextColor(color)
    findViewById<TextView>(R.id.mTvTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize.toFloat())
    // Worked in converted units: normal 15 and selected 20 give a scale of 0.75 and an offset of
    // -5.
    titleScale = UiUtils.px2Dp(normalSize) / UiUtils.px2Dp(selectedSize)
    titleOffset = UiUtils.px2Dp(normalSize) - UiUtils.px2Dp(selectedSize)
  }

  override fun onPageScrolledIn(
      position: Int,
      positionOffsetPixels: Int,
      positionOffset: Float,
      fillLeftOffset: Boolean
  ) {
    findViewById<TextView>(R.id.mTvTitle).let {
      // Scale runs from titleScale at offset 0 to 1 at offset 1; with 0.75, offset 0.5 gives
      // 0.875.
      it.scaleX = titleScale - (titleScale - 1.0F) * positionOffset
      it.scaleY = titleScale - (titleScale - 1.0F) * positionOffset
    }
    findViewById<AppCompatImageView>(R.id.labelImg).let {
      // The icon shift fades to zero as the page arrives, moving X and Y by equal amounts in
      // opposite directions.
      it.translationX = (titleOffset) * (1.0F - positionOffset)
      it.translationY = -1.0F * (titleOffset) * (1.0F - positionOffset)
    }
  }

  override fun onPageScrolledOut(
      position: Int,
      positionOffsetPixels: Int,
      positionOffset: Float,
      fillLeftOffset: Boolean
  ) {
    findViewById<TextView>(R.id.mTvTitle).let {
      // Mirrors onPageScrolledIn: scale goes from 1 at offset 0 to titleScale at offset 1.
      it.scaleX = 1.0F + (titleScale - 1.0F) * positionOffset
      it.scaleY = 1.0F + (titleScale - 1.0F) * positionOffset
    }
    findViewById<AppCompatImageView>(R.id.labelImg).let {
      it.translationX = (titleOffset) * positionOffset
      it.translationY = -1.0F * (titleOffset) * positionOffset
    }
  }

  override fun onPageSelected(position: Int, page: Int) {
    findViewById<TextView>(R.id.mTvTitle).setTypeface(null, Typeface.BOLD)
  }

  override fun onPageDeselected(position: Int, page: Int) {
    findViewById<TextView>(R.id.mTvTitle).setTypeface(null, Typeface.NORMAL)
  }
}
