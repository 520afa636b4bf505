package com.liulishuo.vira.study.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Creates a page's fragment only once the pager shows it, starting with the page at limit; the
 * other pages hold an empty fragment until then. Only the shown fragment is resumed.
 */
abstract class FullyLazyFragmentPagerAdapter(private val limit: Int, fragmentManager: FragmentManager) :
  FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  private val shown = mutableSetOf(limit)

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    if (position !in shown) return Fragment()
    return super.instantiateItem(container, position)
  }

  override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
    if (position in shown && (item as Fragment).fragmentManager != null) super.destroyItem(container, position, item)
  }

  override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
    if (shown.add(position)) {
      notifyDataSetChanged()
      return
    }
    super.setPrimaryItem(container, position, item)
  }

  override fun getItemPosition(item: Any): Int = if ((item as Fragment).fragmentManager == null) POSITION_NONE else POSITION_UNCHANGED
}
