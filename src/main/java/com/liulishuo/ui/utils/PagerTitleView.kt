/*
 * Callbacks a pager title view gets as its page scrolls in or out, or is selected or deselected.
 */
package com.liulishuo.ui.utils

interface PagerTitleView {
  fun onPageScrolledIn(position: Int, positionOffsetPixels: Int, positionOffset: Float, fillLeftOffset: Boolean)

  fun onPageScrolledOut(position: Int, positionOffsetPixels: Int, positionOffset: Float, fillLeftOffset: Boolean)

  fun onPageSelected(position: Int, page: Int)

  fun onPageDeselected(position: Int, page: Int)
}
