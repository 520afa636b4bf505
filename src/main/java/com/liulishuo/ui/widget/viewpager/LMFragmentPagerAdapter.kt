/*
 * Base for fragment pager adapters that additionally report an optional icon resource for each
 * page position.
 */
package com.liulishuo.ui.widget.viewpager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class LMFragmentPagerAdapter : FragmentPagerAdapter {
  constructor (fm: FragmentManager, behavior: Int? = 0) : super(fm, behavior!!)

  abstract fun getPageIcon(position: Int): Int?
}
